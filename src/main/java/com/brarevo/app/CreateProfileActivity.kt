/*
 * Collects a user's profile and either creates their Firestore "users" document or updates it when
 * the activity is started with IS_EDIT_MODE. The location fields form a cascade: picking a country
 * fills the province list, a province fills departments, and so on, and each step clears and hides
 * every level below it. Saving starts in prepareToSaveUserProfile, which may first check
 * police_records for a matching DNI and legajo. saveUserProfile then uploads any picked image to
 * Storage, and saveProfileData writes the map. showLoading shows the progress bar and disables the
 * save button; the result callbacks switch it back.
 */
package com.brarevo.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.firebase.ktx.Firebase
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.storage.ktx.storage
import com.brarevo.app.databinding.ActivityCreateProfileBinding

class CreateProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCreateProfileBinding
    private val db = Firebase.firestore
    private val auth = Firebase.auth
    private val storage = Firebase.storage

    /**
     * Read once in onCreate from the intent. It decides update versus set, when police credentials
     * are checked, and where handleSaveSuccess navigates.
     */
    private var isEditMode = false
    /**
     * Role read from the stored document by loadUserProfile. It stays null in create mode and
     * until that load succeeds, and prepareToSaveUserProfile compares against it so an existing
     * police user is not asked to validate again.
     */
    private var originalUserRole: String? = null
    /**
     * Set only by the image picker; when non-null, saving uploads the image before writing the
     * profile.
     */
    private var imageUri: Uri? = null

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started. A null uri means the picker was cancelled, so any earlier
     * pick stays.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            imageUri = it
            // Preview only; the file is uploaded only when the profile is saved.
            Glide.with(this).load(it).circleCrop().into(binding.profileImageButton)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Defaults to false, so a plain start creates a new profile.
        isEditMode = intent.getBooleanExtra("IS_EDIT_MODE", false)

        // These are item-click listeners, and programmatic setText calls do not trigger them,
        // which is why loadUserProfile calls the update methods itself.
        setupLocationListeners()
        setupOtherListeners()

        if (isEditMode) {
            binding.headerTitle.text = "Editar Perfil"
            binding.saveProfileButton.text = "Guardar Cambios"
            loadUserProfile()
        } else {
            binding.headerTitle.text = "Completa tu Perfil"
            // In create mode the country list is attached here; in edit mode loadUserProfile
            // attaches it after the document arrives.
            val countries = resources.getStringArray(R.array.countries_latam)
            binding.countryAutoComplete.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries))
        }
    }

    private fun setupOtherListeners() {
        binding.saveProfileButton.setOnClickListener {
            prepareToSaveUserProfile()
        }
        // RadioGroup also fires this when a button is checked from code, so the radio checks in
        // loadUserProfile update these visibilities as well. The image button appears for
        // coordinators and police; the legajo field appears only for police.
        binding.roleRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            val isCoordinatorOrPolice = (checkedId == R.id.coordinadorRadioButton || checkedId == R.id.policiaRadioButton)
            binding.profileImageButton.visibility = if (isCoordinatorOrPolice) View.VISIBLE else View.GONE
            binding.legajoInputLayout.visibility = if (checkedId == R.id.policiaRadioButton) View.VISIBLE else View.GONE
        }
        binding.profileImageButton.setOnClickListener {
            imagePickerLauncher.launch("image/*")
        }
    }

    private fun setupLocationListeners() {
        binding.countryAutoComplete.setOnItemClickListener { _, _, _, _ -> updateProvinces(binding.countryAutoComplete.text.toString()) }
        binding.provinceAutoComplete.setOnItemClickListener { _, _, _, _ -> updateDepartments(binding.provinceAutoComplete.text.toString()) }
        binding.departmentAutoComplete.setOnItemClickListener { _, _, _, _ -> updateMunicipalities(binding.departmentAutoComplete.text.toString()) }
        binding.municipalityAutoComplete.setOnItemClickListener { _, _, _, _ -> updateLocalities(binding.municipalityAutoComplete.text.toString()) }
    }

    /**
     * Fetches users/{uid} and copies each stored field into its widget; a missing document leaves
     * the form empty.
     */
    private fun loadUserProfile() {
        showLoading(true)
        val user = auth.currentUser ?: return
        db.collection("users").document(user.uid).get().addOnSuccessListener { document ->
            if (document.exists()) {
                binding.fullNameEditText.setText(document.getString("fullName"))
                binding.phoneEditText.setText(document.getString("phone"))
                // Age is stored as a number, so it is read as Long; a missing value shows an empty
                // field.
                binding.ageEditText.setText(document.getLong("age")?.toString() ?: "")
                binding.dniEditText.setText(document.getString("dni"))
                binding.addressEditText.setText(document.getString("address"))
                binding.professionalSwitch.isChecked = document.getBoolean("isProfessional") ?: false
                binding.minorsSwitch.isChecked = document.getBoolean("accompaniesMinors") ?: false

                // Any other stored value leaves both buttons unchecked, and saveProfileData then
                // refuses to save until one is chosen.
                when (document.getString("gender")) {
                    "Masculino" -> binding.maleRadioButton.isChecked = true
                    "Femenino" -> binding.femaleRadioButton.isChecked = true
                }
                originalUserRole = document.getString("role")
                when (originalUserRole) {
                    "peregrino" -> binding.peregrinoRadioButton.isChecked = true
                    "coordinador" -> binding.coordinadorRadioButton.isChecked = true
                    "policia" -> binding.policiaRadioButton.isChecked = true
                }

                val countries = resources.getStringArray(R.array.countries_latam)
                binding.countryAutoComplete.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries))

                val savedCountry = document.getString("country")
                val savedProvince = document.getString("province")
                val savedDepartment = document.getString("department")
                val savedMunicipality = document.getString("municipality")
                val savedLocality = document.getString("locality")

                // Order matters because each update call clears and hides the levels below it.
                // Example: country "Argentina" runs updateProvinces, which shows the province list
                // and clears its text; only after that is the saved province, such as "Salta",
                // written in, and updateDepartments then opens the department list.
                if (savedCountry != null) {
                    binding.countryAutoComplete.setText(savedCountry, false)
                    updateProvinces(savedCountry)
                }
                if (savedProvince != null) {
                    binding.provinceAutoComplete.setText(savedProvince, false)
                    updateDepartments(savedProvince)
                }
                if (savedDepartment != null) {
                    binding.departmentAutoComplete.setText(savedDepartment, false)
                    updateMunicipalities(savedDepartment)
                }
                if (savedMunicipality != null) {
                    binding.municipalityAutoComplete.setText(savedMunicipality, false)
                    updateLocalities(savedMunicipality)
                }
                if (savedLocality != null) {
                    binding.localityAutoComplete.setText(savedLocality, false)
                }

                // Mirrors the role listener's rule that only coordinators and police have a
                // profile image.
                if (originalUserRole == "coordinador" || originalUserRole == "policia") {
                    binding.profileImageButton.visibility = View.VISIBLE
                    val imageUrl = document.getString("profileImageUrl")
                    if (!imageUrl.isNullOrEmpty()) {
                        Glide.with(this).load(imageUrl).circleCrop().into(binding.profileImageButton)
                    }
                }
            }
            showLoading(false)
        }.addOnFailureListener {
            showLoading(false)
            Toast.makeText(this, "Error al cargar el perfil.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only "Argentina" has a province list; any other country hides the province field along with
     * every level below it.
     */
    private fun updateProvinces(country: String) {
        binding.provinceAutoComplete.text.clear()
        binding.departmentAutoComplete.text.clear()
        binding.municipalityAutoComplete.text.clear()
        binding.localityAutoComplete.text.clear()
        if (country == "Argentina") {
            val provinces = resources.getStringArray(R.array.provinces_argentina)
            binding.provinceAutoComplete.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, provinces))
            binding.provinceInputLayout.visibility = View.VISIBLE
        } else {
            binding.provinceInputLayout.visibility = View.GONE
        }
        // Deeper levels stay hidden until a province is picked.
        binding.departmentInputLayout.visibility = View.GONE
        binding.municipalityInputLayout.visibility = View.GONE
        binding.localityInputLayout.visibility = View.GONE
    }

    private fun updateDepartments(province: String) {
        binding.departmentAutoComplete.text.clear()
        binding.municipalityAutoComplete.text.clear()
        binding.localityAutoComplete.text.clear()
        // Only "Salta" has a department list.
        if (province == "Salta") {
            val departments = resources.getStringArray(R.array.departments_salta)
            binding.departmentAutoComplete.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, departments))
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
        // Builds a resource name from the label: "Rosario de Lerma" becomes "rosario_de_lerma", so
        // the lookup is for the array "municipalities_rosario_de_lerma".
        val formattedDepartmentName = department.replace(" ", "_").replace(".", "").lowercase()
        val municipalitiesArrayName = "municipalities_$formattedDepartmentName"
        // getIdentifier returns 0 when no array has that name, which here means the department has
        // no municipality level.
        val arrayId = resources.getIdentifier(municipalitiesArrayName, "array", packageName)
        if (arrayId != 0) {
            val municipalities = resources.getStringArray(arrayId)
            binding.municipalityAutoComplete.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, municipalities))
            binding.municipalityInputLayout.visibility = View.VISIBLE
        } else {
            binding.municipalityInputLayout.visibility = View.GONE
        }
        binding.localityInputLayout.visibility = View.GONE
    }

    private fun updateLocalities(municipality: String) {
        binding.localityAutoComplete.text.clear()
        // Same naming rule as updateMunicipalities, with the prefix "localities_".
        val formattedMunicipalityName = municipality.replace(" ", "_").replace(".", "").lowercase()
        val localitiesArrayName = "localities_$formattedMunicipalityName"
        val arrayId = resources.getIdentifier(localitiesArrayName, "array", packageName)
        if (arrayId != 0) {
            val localities = resources.getStringArray(arrayId)
            binding.localityAutoComplete.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, localities))
            binding.localityInputLayout.visibility = View.VISIBLE
        } else {
            binding.localityInputLayout.visibility = View.GONE
        }
    }

    /**
     * Decides whether police credentials must be validated before saving. If no role is checked,
     * the role falls through to "peregrino".
     */
    private fun prepareToSaveUserProfile() {
        showLoading(true)
        val selectedRoleId = binding.roleRadioGroup.checkedRadioButtonId
        val selectedRole = when (selectedRoleId) {
            R.id.coordinadorRadioButton -> "coordinador"
            R.id.policiaRadioButton -> "policia"
            else -> "peregrino"
        }

        // In edit mode, validation runs only when switching to police from another role. The
        // returned record data is ignored here, so the typed name and address are kept.
        if (isEditMode && selectedRole == "policia" && originalUserRole != "policia") {
            validatePoliceCredentials { isValid, _ ->
                if (isValid) {
                    Toast.makeText(this, "Credenciales validadas.", Toast.LENGTH_SHORT).show()
                    saveUserProfile()
                } else {
                    showLoading(false)
                    Toast.makeText(this, "Legajo o DNI incorrecto. No se puede cambiar el rol a Policia.", Toast.LENGTH_LONG).show()
                }
            }
        } else if (!isEditMode && selectedRole == "policia") {
            validatePoliceCredentials { isValid, userData ->
                if (isValid && userData != null) {
                    binding.fullNameEditText.setText(userData["fullName"])
                    binding.addressEditText.setText(userData["address"])
                    Toast.makeText(this, "Credenciales validadas. Datos precargados.", Toast.LENGTH_SHORT).show()
                    saveUserProfile()
                } else {
                    showLoading(false)
                    Toast.makeText(this, "Legajo o DNI incorrecto. Verifique los datos.", Toast.LENGTH_LONG).show()
                }
            }
        } else {
            saveUserProfile()
        }
    }

    /**
     * Looks up police_records for a document whose DNI and nrolegajo both equal the trimmed
     * inputs. On a match it returns fullName and address, using "" for missing ones; empty inputs
     * fail without any query.
     */
    private fun validatePoliceCredentials(callback: (Boolean, Map<String, String>?) -> Unit) {
        val dni = binding.dniEditText.text.toString().trim()
        val legajo = binding.legajoEditText.text.toString().trim()
        if (dni.isEmpty() || legajo.isEmpty()) {
            callback(false, null)
            return
        }
        // Both equality filters must match; limit(1) is enough because only existence and one
        // record's fields are used.
        db.collection("police_records")
            .whereEqualTo("DNI", dni)
            .whereEqualTo("nrolegajo", legajo)
            .limit(1)
            .get()
            .addOnSuccessListener { querySnapshot ->
                if (!querySnapshot.isEmpty) {
                    val doc = querySnapshot.documents[0]
                    val data = mapOf(
                        "fullName" to (doc.getString("fullName") ?: ""),
                        "address" to (doc.getString("address") ?: "")
                    )
                    callback(true, data)
                } else {
                    callback(false, null)
                }
            }
            .addOnFailureListener {
                // The caller also gets false, so its own incorrect-credentials toast follows this
                // one.
                Toast.makeText(this, "Error al validar credenciales.", Toast.LENGTH_SHORT).show()
                callback(false, null)
            }
    }

    /**
     * With a picked image, the download URL from the upload is passed on; without one, the profile
     * is written with no profileImageUrl key.
     */
    private fun saveUserProfile() {
        if (imageUri != null) {
            uploadImageAndSaveProfile()
        } else {
            saveProfileData(null)
        }
    }

    private fun uploadImageAndSaveProfile() {
        val user = auth.currentUser ?: return
        // The path is keyed only by uid, so each new upload replaces the user's previous file.
        val storageRef = storage.reference.child("profile_images/${user.uid}")
        // saveUserProfile calls this only after checking imageUri is non-null.
        val uri = imageUri!!
        storageRef.putFile(uri)
            .addOnSuccessListener {
                // The download URL is requested only after putFile succeeds, because the object
                // must exist first.
                storageRef.downloadUrl.addOnSuccessListener { downloadUrl ->
                    saveProfileData(downloadUrl.toString())
                }.addOnFailureListener {
                    showLoading(false)
                    Toast.makeText(this, "Error al subir la imagen: ${it.message}", Toast.LENGTH_LONG).show()
                }
            }
            .addOnFailureListener {
                showLoading(false)
                Toast.makeText(this, "Error al subir la imagen: ${it.message}", Toast.LENGTH_LONG).show()
            }
    }

    /**
     * Re-reads every field from the form, checks the required ones, then builds the map and
     * chooses update or set.
     */
    fun saveProfileData(imageUrl: String?) {
        val user = auth.currentUser ?: return
        val fullName = binding.fullNameEditText.text.toString().trim()
        // An empty or non-numeric age becomes null, which fails the check below.
        val age = binding.ageEditText.text.toString().toIntOrNull()
        val dni = binding.dniEditText.text.toString().trim()
        val phone = binding.phoneEditText.text.toString().trim()
        val country = binding.countryAutoComplete.text.toString()
        val province = binding.provinceAutoComplete.text.toString()
        val department = binding.departmentAutoComplete.text.toString()
        val municipality = binding.municipalityAutoComplete.text.toString()
        val locality = binding.localityAutoComplete.text.toString()
        val address = binding.addressEditText.text.toString().trim()
        val isProfessional = binding.professionalSwitch.isChecked
        val accompaniesMinors = binding.minorsSwitch.isChecked
        val selectedGenderId = binding.genderRadioGroup.checkedRadioButtonId
        val gender = when (selectedGenderId) {
            R.id.maleRadioButton -> "Masculino"
            R.id.femaleRadioButton -> "Femenino"
            else -> null
        }

        // Province and lower levels, address and the switches are optional; only these six block
        // saving.
        if (fullName.isEmpty() || age == null || dni.isEmpty() || phone.isEmpty() || country.isEmpty() || gender == null) {
            Toast.makeText(this, "Por favor, completa Nombre, Sexo, Edad, DNI, Teléfono y País.", Toast.LENGTH_LONG).show()
            showLoading(false)
            return
        }

        // Recomputed with the same mapping as prepareToSaveUserProfile, so the saved role matches
        // the validated one.
        val selectedRoleId = binding.roleRadioGroup.checkedRadioButtonId
        val role = when (selectedRoleId) {
            R.id.coordinadorRadioButton -> "coordinador"
            R.id.policiaRadioButton -> "policia"
            else -> "peregrino"
        }

        // Blank optional fields are stored as null rather than as empty strings.
        val userMap = mutableMapOf<String, Any?>(
            "uid" to user.uid,
            "email" to user.email,
            "fullName" to fullName,
            "age" to age,
            "dni" to dni,
            "phone" to phone,
            "gender" to gender,
            "country" to country,
            "province" to province.ifEmpty { null },
            "department" to department.ifEmpty { null },
            "municipality" to municipality.ifEmpty { null },
            "locality" to locality.ifEmpty { null },
            "address" to address.ifEmpty { null },
            "isProfessional" to isProfessional,
            "accompaniesMinors" to accompaniesMinors,
            "role" to role
        )

        // The key is left out when there is no new image, so an update keeps the stored URL.
        if (imageUrl != null) {
            userMap["profileImageUrl"] = imageUrl
        }

        // Firestore update fails if the document does not exist, and that failure reaches
        // handleSaveFailure.
        if (isEditMode) {
            db.collection("users").document(user.uid).update(userMap)
                .addOnSuccessListener { handleSaveSuccess(null) }
                .addOnFailureListener { e -> handleSaveFailure(e) }
        } else {
            // creationDate is added only on create and is filled in by the server; set replaces
            // the whole document.
            userMap["creationDate"] = FieldValue.serverTimestamp()
            db.collection("users").document(user.uid).set(userMap)
                .addOnSuccessListener { handleSaveSuccess(role) }
                .addOnFailureListener { e -> handleSaveFailure(e) }
        }
    }

    /**
     * The role is passed only after a create, so MainActivity receives USER_ROLE.
     */
    private fun handleSaveSuccess(role: String?) {
        Toast.makeText(this, "¡Perfil guardado con éxito!", Toast.LENGTH_SHORT).show()
        if (!isEditMode) {
            val intent = Intent(this, MainActivity::class.java).apply {
                putExtra("USER_ROLE", role)
            }
            startActivity(intent)
            // finishAffinity closes this activity and those beneath it in the task, so Back does
            // not return to profile setup.
            finishAffinity()
        } else {
            finish()
        }
    }

    private fun handleSaveFailure(e: Exception) {
        showLoading(false)
        Toast.makeText(this, "Error al guardar el perfil: ${e.message}", Toast.LENGTH_LONG).show()
    }

    /**
     * Disabling the save button while busy blocks a second submission during the async calls.
     */
    private fun showLoading(isLoading: Boolean) {
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.saveProfileButton.isEnabled = !isLoading
    }
}
