/*
 * Collects and validates a pilgrimage form, then writes it to the Firestore "pilgrimages"
 * collection, either as a new document or as an update to an existing one. onCreate picks the mode
 * from the PILGRIMAGE_ID extra. In edit mode the stored document fills the form; in create mode
 * the signed-in user's profile country seeds the origin fields. The start point comes back from
 * SelectLocationActivity as coordinates and is turned into an address on a background thread,
 * while departure and arrival are kept in two Calendar fields that the pickers change in place and
 * the view helpers format. The origin fields form a cascade in which each dropdown choice clears
 * and rebuilds the levels below it, and both save paths pass through getPilgrimageDataFromForm as
 * their single validation gate.
 */
package com.brarevo.app

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.Timestamp
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.brarevo.app.databinding.ActivityCreatePilgrimageBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CreatePilgrimageActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCreatePilgrimageBinding
    /**
     * Public and lateinit; onCreate assigns it before any listener or loader can run, so every
     * Firestore call in this class sees it set.
     */
    lateinit var db: FirebaseFirestore

    /**
     * Both calendars start at the moment the activity object is built and are changed in place by
     * the pickers. Their values go straight into the saved Timestamps. The arrival calendar is
     * created just after the start one, so if neither is touched, arrival is never earlier than
     * start.
     */
    private val startCalendar = Calendar.getInstance()
    private val arrivalCalendar = Calendar.getInstance()

    /**
     * Stays null until a point is picked or loaded, and getPilgrimageDataFromForm refuses to save
     * while it is null; the address beside it is set at the same moment.
     */
    private var startLocation: GeoPoint? = null
    private var startLocationAddress: String? = null

    // Ubicación de destino fija para todas las peregrinaciones
    private val endLocation = GeoPoint(-24.788212, -65.410446) // Catedral de Salta
    private val endLocationAddress = "Catedral Basílica de Salta"

    /**
     * Set once in onCreate. It decides which save path the button runs, and so whether leaderId,
     * status, createdAt and participants are added.
     */
    private var isEditMode = false
    private var pilgrimageId: String? = null

    /**
     * registerForActivityResult has to be called before the activity reaches STARTED, which is why
     * setupMapLaunchers runs inside onCreate.
     */
    private lateinit var startMapResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreatePilgrimageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        db = Firebase.firestore

        setupMapLaunchers()
        setupListeners()
        setupMobilitySpinner()

        // Lógica para determinar si es modo CREAR o EDITAR
        if (intent.hasExtra("PILGRIMAGE_ID")) {
            isEditMode = true
            // getStringExtra can still return null here. In that case loadPilgrimageData loads
            // nothing and the update path returns without writing.
            pilgrimageId = intent.getStringExtra("PILGRIMAGE_ID")
            binding.headerTitle.text = "Editar Peregrinación"
            binding.saveButton.text = "Guardar Cambios"
            loadPilgrimageData()
        } else {
            isEditMode = false
            binding.headerTitle.text = "Crear Peregrinación"
            binding.saveButton.text = "Guardar Peregrinación"
            // In create mode the country list is attached straight away; in edit mode
            // loadPilgrimageData attaches it only after the document arrives.
            val countries = resources.getStringArray(R.array.countries_latam)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries)
            binding.countryAutoComplete.setAdapter(adapter)
            loadUserProfileData()
        }
    }

    private fun setupMapLaunchers() {
        startMapResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // If the result intent or an extra is missing, that coordinate falls back to 0.0.
                val lat = result.data?.getDoubleExtra("latitude", 0.0) ?: 0.0
                val lng = result.data?.getDoubleExtra("longitude", 0.0) ?: 0.0
                // The address lookup can wait on the network, so it runs off the main thread and
                // the point is taken together with its address.
                Thread {
                    val address = getAddressFromLocation(lat, lng)
                    runOnUiThread {
                        startLocation = GeoPoint(lat, lng)
                        startLocationAddress = address
                        binding.selectedStartLocationTextView.text = "Dirección: $startLocationAddress"
                    }
                }.start()
            }
        }
    }

    private fun setupListeners() {
        // Each picker edits its own calendar in place and then refreshes only the matching text
        // field, so date and time of one calendar can be chosen in either order.
        binding.dateEditText.setOnClickListener { showDatePicker(startCalendar) { updateStartDateInView() } }
        binding.timeEditText.setOnClickListener { showTimePicker(startCalendar) { updateStartTimeInView() } }
        binding.arrivalDateEditText.setOnClickListener { showDatePicker(arrivalCalendar) { updateArrivalDateInView() } }
        binding.arrivalTimeEditText.setOnClickListener { showTimePicker(arrivalCalendar) { updateArrivalTimeInView() } }

        binding.selectStartLocationButton.setOnClickListener {
            startMapResultLauncher.launch(Intent(this, SelectLocationActivity::class.java))
        }

        // Shows the police-details field only while the count parses to a positive integer; empty
        // or non-numeric text counts as 0. Setting this text from code in loadPilgrimageData fires
        // the watcher too, so a loaded police count above zero also reveals its details field.
        binding.policeSupportEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val count = s.toString().toIntOrNull() ?: 0
                binding.policeDetailsInputLayout.visibility = if (count > 0) View.VISIBLE else View.GONE
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.saveButton.setOnClickListener {
            if (isEditMode) {
                updatePilgrimageInFirestore()
            } else {
                savePilgrimageToFirestore()
            }
        }

        // Listeners para los Autocomplete de origen
        binding.countryAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateProvinces(binding.countryAutoComplete.text.toString())
        }
        // Only a selection from the dropdown triggers the cascade; text typed freely into a level
        // does not rebuild the levels below it.
        binding.provinceAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateDepartments(binding.provinceAutoComplete.text.toString())
        }
        binding.departmentAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateMunicipalities(binding.departmentAutoComplete.text.toString())
        }
        binding.municipalityAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateLocalities(binding.municipalityAutoComplete.text.toString())
        }
    }

    private fun setupMobilitySpinner() {
        val mobilityOptions = resources.getStringArray(R.array.mobility_options)
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, mobilityOptions)
        binding.mobilityAutoComplete.setAdapter(adapter)
        // setText with filter false shows the first option as the default without filtering or
        // opening the dropdown. An empty array leaves the field blank, and validation then rejects
        // the save.
        if (mobilityOptions.isNotEmpty()) {
            binding.mobilityAutoComplete.setText(mobilityOptions[0], false)
        }
    }

    private fun loadUserProfileData() {
        // With no signed-in user, a missing profile or no country field, the origin fields simply
        // stay empty.
        val currentUser = Firebase.auth.currentUser ?: return
        db.collection("users").document(currentUser.uid).get()
            .addOnSuccessListener { document ->
                if (document.exists()) {
                    val country = document.getString("country")
                    if (country != null) {
                        binding.countryAutoComplete.setText(country, false)
                        updateProvinces(country)
                    }
                }
            }
    }

    private fun loadPilgrimageData() {
        pilgrimageId?.let { id ->
            db.collection("pilgrimages").document(id).get()
                .addOnSuccessListener { document ->
                    if (document.exists()) {
                        binding.nameEditText.setText(document.getString("name"))

                        val country = document.getString("originCountry")
                        val province = document.getString("originProvince")
                        val department = document.getString("originDepartment")
                        val municipality = document.getString("originMunicipality")
                        val locality = document.getString("originLocalidad")

                        val countries = resources.getStringArray(R.array.countries_latam)
                        binding.countryAutoComplete.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries))

                        // Order matters here. Each update call clears every level below it, so
                        // each level's text is set only after its parent's update has run; setting
                        // them in any other order would wipe the loaded province, department or
                        // municipality.
                        if (country != null) {
                            binding.countryAutoComplete.setText(country, false)
                            updateProvinces(country)
                        }
                        if (province != null) {
                            binding.provinceAutoComplete.setText(province, false)
                            updateDepartments(province)
                        }
                        if (department != null) {
                            binding.departmentAutoComplete.setText(department, false)
                            updateMunicipalities(department)
                        }
                        if (municipality != null) {
                            binding.municipalityAutoComplete.setText(municipality, false)
                            updateLocalities(municipality)
                        }
                        if (locality != null) {
                            binding.localityAutoComplete.setText(locality, false)
                        }

                        // A document without startLocation leaves the field null, so saving in
                        // edit mode fails validation until a point is chosen.
                        document.getGeoPoint("startLocation")?.let {
                            startLocation = it
                            startLocationAddress = document.getString("startLocationAddress")
                            binding.selectedStartLocationTextView.text = "Dirección: $startLocationAddress"
                        }
                        binding.mobilityAutoComplete.setText(document.getString("mobility"), false)

                        // Date and time fields are both refreshed from the same stored instant,
                        // and the calendar then serves as the base for later picker edits.
                        document.getTimestamp("startDateTime")?.toDate()?.let {
                            startCalendar.time = it
                            updateStartDateInView()
                            updateStartTimeInView()
                        }
                        document.getTimestamp("endDateTime")?.toDate()?.let {
                            arrivalCalendar.time = it
                            updateArrivalDateInView()
                            updateArrivalTimeInView()
                        }

                        document.getLong("expectedAttendees")?.let { binding.attendeesEditText.setText(it.toString()) }
                        document.getLong("medicalSupport")?.let { binding.medicalSupportEditText.setText(it.toString()) }
                        document.getLong("policeSupport")?.let { binding.policeSupportEditText.setText(it.toString()) }
                        document.getLong("vehicleSupport")?.let { binding.vehicleSupportEditText.setText(it.toString()) }
                        binding.policeDetailsEditText.setText(document.getString("policeDetails"))

                        binding.accommodationEditText.setText(document.getString("accommodationInSalta"))
                    }
                }
        }
    }

    /**
     * Only "Argentina" has a province list; any other country hides the province field. The three
     * lower levels are always cleared and hidden, so changing the country never leaves stale
     * department or municipality text.
     */
    private fun updateProvinces(country: String) {
        binding.provinceAutoComplete.text.clear()
        binding.departmentAutoComplete.text.clear()
        binding.municipalityAutoComplete.text.clear()
        binding.localityAutoComplete.text.clear()

        if (country == "Argentina") {
            val provinces = resources.getStringArray(R.array.provinces_argentina)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, provinces)
            binding.provinceAutoComplete.setAdapter(adapter)
            binding.provinceInputLayout.visibility = View.VISIBLE
        } else {
            binding.provinceInputLayout.visibility = View.GONE
        }
        binding.departmentInputLayout.visibility = View.GONE
        binding.municipalityInputLayout.visibility = View.GONE
        binding.localityInputLayout.visibility = View.GONE
    }

    /**
     * Only "Salta" offers a department list; any other province hides that field, and municipality
     * and locality are always cleared and hidden.
     */
    private fun updateDepartments(province: String) {
        binding.departmentAutoComplete.text.clear()
        binding.municipalityAutoComplete.text.clear()
        binding.localityAutoComplete.text.clear()

        if (province == "Salta") {
            val departments = resources.getStringArray(R.array.departments_salta)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, departments)
            binding.departmentAutoComplete.setAdapter(adapter)
            binding.departmentInputLayout.visibility = View.VISIBLE
        } else {
            binding.departmentInputLayout.visibility = View.GONE
        }
        binding.municipalityInputLayout.visibility = View.GONE
        binding.localityInputLayout.visibility = View.GONE
    }

    private fun updateMunicipalities(department: String) {
        binding.municipalityAutoComplete.text.clear()
        binding.localityAutoComplete.text.clear()

        // Derives an array resource name from the department: spaces become underscores, dots are
        // removed and the result is lowercased, so "San Martin" becomes
        // "municipalities_san_martin". getIdentifier returns 0 when no such array exists, and the
        // field is then hidden.
        val resourceName = "municipalities_" + department.replace(" ", "_").replace(".", "").lowercase()
        val resourceId = resources.getIdentifier(resourceName, "array", packageName)

        if (resourceId != 0) {
            val municipalities = resources.getStringArray(resourceId)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, municipalities)
            binding.municipalityAutoComplete.setAdapter(adapter)
            binding.municipalityInputLayout.visibility = View.VISIBLE
        } else {
            binding.municipalityInputLayout.visibility = View.GONE
        }
        binding.localityInputLayout.visibility = View.GONE
    }

    private fun updateLocalities(municipality: String) {
        binding.localityAutoComplete.text.clear()

        // Uses the same naming rule with a localities_ prefix, e.g. "Villa Nueva" becomes
        // "localities_villa_nueva". Locality is the last level, so nothing below it needs
        // clearing.
        val resourceName = "localities_" + municipality.replace(" ", "_").replace(".", "").lowercase()
        val resourceId = resources.getIdentifier(resourceName, "array", packageName)

        if (resourceId != 0) {
            val localities = resources.getStringArray(resourceId)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, localities)
            binding.localityAutoComplete.setAdapter(adapter)
            binding.localityInputLayout.visibility = View.VISIBLE
        } else {
            binding.localityInputLayout.visibility = View.GONE
        }
    }

    /**
     * Runs on the background thread started by the map launcher, because the Geocoder lookup
     * blocks, and it asks for at most one result. With no result, no first address line or any
     * exception it falls back to a Coordenadas string with four decimals, e.g. 1.23456 becomes
     * 1.2346; String.format uses the default locale, so the decimal separator may be a comma.
     */
    private fun getAddressFromLocation(lat: Double, lng: Double): String {
        return try {
            val geocoder = Geocoder(this, Locale.getDefault())
            val addresses = geocoder.getFromLocation(lat, lng, 1)
            addresses?.firstOrNull()?.let { address ->
                address.getAddressLine(0) ?: "Coordenadas: ${String.format("%.4f", lat)}, ${String.format("%.4f", lng)}"
            } ?: "Coordenadas: ${String.format("%.4f", lat)}, ${String.format("%.4f", lng)}"
        } catch (e: Exception) {
            Log.e("Geocoder", "Error getting address", e)
            "Coordenadas: ${String.format("%.4f", lat)}, ${String.format("%.4f", lng)}"
        }
    }

    private fun savePilgrimageToFirestore() {
        // Returns without a message when nobody is signed in; when the form fails validation, the
        // form helper has already shown the reason in a toast.
        val currentUser = Firebase.auth.currentUser ?: return
        val pilgrimageData = getPilgrimageDataFromForm() ?: return

        // These keys are set only on creation, so updates leave leaderId, status, createdAt and
        // participants as they are stored. The creator starts as the sole participant.
        pilgrimageData["leaderId"] = currentUser.uid
        pilgrimageData["status"] = "Programada"
        pilgrimageData["createdAt"] = Timestamp.now()
        pilgrimageData["participants"] = listOf(currentUser.uid)

        // The leader's fullName is read first, and the pilgrimage is written only inside that
        // success callback. A missing field or profile document stores leaderName as null.
        db.collection("users").document(currentUser.uid).get().addOnSuccessListener { userDocument ->
            pilgrimageData["leaderName"] = userDocument.getString("fullName")

            db.collection("pilgrimages").add(pilgrimageData)
                .addOnSuccessListener {
                    Toast.makeText(this, "¡Peregrinación creada con éxito!", Toast.LENGTH_SHORT).show()
                    // Only the create path sets RESULT_OK before finishing; the update path
                    // finishes without setting a result.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                .addOnFailureListener { e ->
                    Toast.makeText(this, "Error al crear: ${e.message}", Toast.LENGTH_LONG).show()
                }
        }
    }

    private fun updatePilgrimageInFirestore() {
        val pilgrimageData = getPilgrimageDataFromForm() ?: return

        // update changes only the keys present in the map and leaves the others untouched. Keys
        // whose value is null are written as null, not skipped.
        pilgrimageId?.let { id ->
            db.collection("pilgrimages").document(id).update(pilgrimageData)
                .addOnSuccessListener {
                    Toast.makeText(this, "¡Peregrinación actualizada!", Toast.LENGTH_SHORT).show()
                    finish()
                }
                .addOnFailureListener { e ->
                    Toast.makeText(this, "Error al actualizar: ${e.message}", Toast.LENGTH_LONG).show()
                }
        }
    }

    /**
     * Returns null after showing a toast when validation fails. Otherwise it returns a mutable
     * map, so the create path can add its own keys to it. The name is trimmed first, so a name
     * made only of whitespace is rejected.
     */
    private fun getPilgrimageDataFromForm(): MutableMap<String, Any?>? {
        val name = binding.nameEditText.text.toString().trim()
        val mobility = binding.mobilityAutoComplete.text.toString()

        if (name.isEmpty() || startLocation == null || mobility.isEmpty()) {
            Toast.makeText(this, "Denominación, punto de partida y modalidad son obligatorios.", Toast.LENGTH_LONG).show()
            return null
        }
        // Equal instants pass and only a strictly earlier arrival is refused. For example, a
        // departure at 08:00 with arrival on the same day at 07:30 is rejected.
        if (arrivalCalendar.timeInMillis < startCalendar.timeInMillis) {
            Toast.makeText(this, "La fecha de llegada no puede ser anterior a la fecha de partida.", Toast.LENGTH_LONG).show()
            return null
        }

        val firestoreStartDateTime = Timestamp(startCalendar.time)
        val firestoreEndDateTime = Timestamp(arrivalCalendar.time)
        val accommodation = binding.accommodationEditText.text.toString().trim()

        // Numeric fields use toLongOrNull, so "" or "12a" is stored as null. policeDetails is kept
        // only when policeSupport parses above 0: "2" keeps the text, while "0" or "" stores null.
        // Origin levels that the cascade hid were cleared, so they are saved as empty strings, and
        // the destination is always the fixed endLocation.
        return mutableMapOf(
            "name" to name,
            "originCountry" to binding.countryAutoComplete.text.toString(),
            "originProvince" to binding.provinceAutoComplete.text.toString(),
            "originDepartment" to binding.departmentAutoComplete.text.toString(),
            "originMunicipality" to binding.municipalityAutoComplete.text.toString(),
            "originLocalidad" to binding.localityAutoComplete.text.toString(),
            "startLocation" to startLocation,
            "startLocationAddress" to startLocationAddress,
            "endLocation" to endLocation,
            "endLocationAddress" to endLocationAddress,
            "mobility" to mobility,
            "startDateTime" to firestoreStartDateTime,
            "endDateTime" to firestoreEndDateTime,
            "expectedAttendees" to binding.attendeesEditText.text.toString().toLongOrNull(),
            "medicalSupport" to binding.medicalSupportEditText.text.toString().toLongOrNull(),
            "policeSupport" to binding.policeSupportEditText.text.toString().toLongOrNull(),
            "vehicleSupport" to binding.vehicleSupportEditText.text.toString().toLongOrNull(),
            "policeDetails" to if ((binding.policeSupportEditText.text.toString().toIntOrNull() ?: 0) > 0) binding.policeDetailsEditText.text.toString() else null,
            "isIndividual" to false,
            "accommodationInSalta" to if (accommodation.isNotEmpty()) accommodation else null
        )
    }

    /**
     * Calendar.MONTH is zero-based, like the month that DatePickerDialog takes and returns, so
     * values pass through unchanged. Only the date fields change, so a time chosen earlier is
     * kept.
     */
    private fun showDatePicker(calendar: Calendar, updateView: () -> Unit) {
        val datePickerListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            updateView()
        }
        DatePickerDialog(this, datePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Opens a 24-hour picker. Only hour and minute change, and seconds and milliseconds keep
     * whatever the calendar held when it was built or loaded.
     */
    private fun showTimePicker(calendar: Calendar, updateView: () -> Unit) {
        val timePickerListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            updateView()
        }
        TimePickerDialog(this, timePickerListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
    }

    /**
     * Formats with the default locale as a zero-padded day, month and four-digit year separated by
     * slashes.
     */
    fun updateStartDateInView() {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        binding.dateEditText.setText(dateFormat.format(startCalendar.time))
    }

    /**
     * HH is the 24-hour clock, so 7:05 in the evening shows as 19:05, which matches the 24-hour
     * picker.
     */
    fun updateStartTimeInView() {
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        binding.timeEditText.setText(timeFormat.format(startCalendar.time))
    }

    /**
     * Uses the same day/month/year pattern as the departure date, applied to the arrival calendar.
     */
    fun updateArrivalDateInView() {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        binding.arrivalDateEditText.setText(dateFormat.format(arrivalCalendar.time))
    }

    /**
     * Uses the same 24-hour HH:mm pattern as the departure time, applied to the arrival calendar.
     */
    fun updateArrivalTimeInView() {
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        binding.arrivalTimeEditText.setText(timeFormat.format(arrivalCalendar.time))
    }
}
