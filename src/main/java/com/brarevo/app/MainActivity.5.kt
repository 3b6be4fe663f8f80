package com.brarevo.app

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Priority
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.brarevo.app.databinding.ActivityMainBinding

// This file is an excerpt of MainActivity. It holds the pilgrimage start flow with its
// permission checks, finishing a pilgrimage, logging pilgrimage and assistance events,
// assistance requests with location, sign-out, and the filter dropdown and reset setup.
// Members used here but declared in other parts of the class:
//   private fun applyFiltersAndLoad()
//   fun updateProvinces(s: String, binding: DialogCreateIndividualPilgrimageBinding? = null)
//   fun updateDepartments(s: String, binding: DialogCreateIndividualPilgrimageBinding? = null)
//   fun updateMunicipalities(s: String, binding: DialogCreateIndividualPilgrimageBinding? = null)
//   fun updateLocalities(s: String, binding: DialogCreateIndividualPilgrimageBinding? = null)
//   fun requestLocationAndLogEvent(pilgrimageId: String, type: String, description: String, status: String)
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    lateinit var db: FirebaseFirestore
    lateinit var auth: FirebaseAuth
    private lateinit var pilgrimageAdapter: PilgrimageAdapter
    var activePilgrimageId: String? = null
    var locationService: LocationService? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var assistanceDescription: String? = null

    private lateinit var requestLocationServicePermissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var requestAssistancePermissionLauncher: ActivityResultLauncher<String>

    // Datos temporales para el flujo de inicio de peregrinación
    private var pilgrimageStartParams: Map<String, Any>? = null

    /**
     * Counts are kept in a field because a permission request may answer later, after this call
     * returns. Null support counts are stored as 0, so the later casts to Long never see null.
     */
    private fun startPilgrimage(pilgrimageId: String, attendees: Long, medical: Long?, police: Long?, vehicles: Long?) {
        pilgrimageStartParams = mapOf(
            "pilgrimageId" to pilgrimageId,
            "attendees" to attendees,
            "medical" to (medical ?: 0L),
            "police" to (police ?: 0L),
            "vehicles" to (vehicles ?: 0L)
        )
        
        // Verificar permisos de ubicación y notificación antes de iniciar
        val permissions = mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions ask for
        // location alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        
        val missingPermissions = permissions.filter { 
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED 
        }

        if (missingPermissions.isEmpty()) {
            proceedWithPilgrimageStart()
        } else {
            // Asks only for the permissions not yet granted.
            requestLocationServicePermissionLauncher.launch(missingPermissions.toTypedArray())
        }
    }

    private fun proceedWithPilgrimageStart() {
        // Returns with nothing done when no start is pending, for example a permission result that
        // came without a prior start request.
        val params = pilgrimageStartParams ?: return
        val pilgrimageId = params["pilgrimageId"] as String
        val attendees = params["attendees"] as Long
        val medical = params["medical"] as Long
        val police = params["police"] as Long
        val vehicles = params["vehicles"] as Long

        // Cleared before the update so a repeated callback can't start the same pilgrimage twice:
        // the early return above stops any second run.
        pilgrimageStartParams = null

        val updateData = mapOf(
            "status" to "En curso",
            "actualAttendees" to attendees,
            "actualMedicalSupport" to medical,
            "actualPoliceSupport" to police,
            "actualVehicleSupport" to vehicles,
            "actualStartDateTime" to Timestamp.now()
        )

        db.collection("pilgrimages").document(pilgrimageId).update(updateData)
            .addOnSuccessListener {
                Toast.makeText(this, "¡La peregrinación ha comenzado!", Toast.LENGTH_SHORT).show()
                // The start event is logged only after the status update succeeds. The document is
                // then read again so the handler gets the stored values, including the server-side
                // start time.
                requestLocationAndLogEvent(pilgrimageId, "pilgrimage_started", "La peregrinación ha comenzado con $attendees peregrinos.", "")
                db.collection("pilgrimages").document(pilgrimageId).get().addOnSuccessListener(PilgrimageFetchHandler(this))
            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "Error al iniciar: ${e.message}", Toast.LENGTH_SHORT).show()
            }
    }

    private fun finishPilgrimage(pilgrimageId: String) {
        db.collection("pilgrimages").document(pilgrimageId).apply {
            val eventsRef = collection("events")
            val liveRouteRef = collection("live_data").document("live_route")
            // The events query is started together with the route read, and its Task goes to the
            // handler. Inside apply, this is the pilgrimage DocumentReference.
            liveRouteRef.get().addOnSuccessListener(FinishPilgrimageHandler(eventsRef.get(), this@MainActivity, this, pilgrimageId)).addOnFailureListener { e ->
                Toast.makeText(this@MainActivity, "Error al obtener la ruta: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Nothing is logged when no user is signed in. The user's document is read first and handed to
     * the handler with the event data.
     */
    private fun logPilgrimageEvent(pilgrimageId: String, eventType: String, description: String, status: String = "", location: GeoPoint? = null) {
        auth.currentUser?.let { currentUser ->
            db.collection("users").document(currentUser.uid).get()
                .addOnSuccessListener(LogPilgrimageEventHandler(eventType, description, currentUser, status, location, this, pilgrimageId))
        }
    }

    private fun showRequestAssistanceDialog(pilgrimageId: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Solicitar Asistencia")
        val input = EditText(this).apply {
            hint = "Describe brevemente tu necesidad..."
            inputType = InputType.TYPE_CLASS_TEXT
        }
        builder.setView(input)

        builder.setPositiveButton("Enviar Solicitud") { _, _ ->
            val description = input.text.toString().trim()
            if (description.isNotEmpty()) {
                // Kept in a field because the location permission result may come back after the
                // dialog has closed.
                assistanceDescription = "Solicitud de Asistencia: $description"
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getLocationAndLogAssistance()
                } else {
                    requestAssistancePermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            } else {
                Toast.makeText(this, "Por favor, describe tu solicitud.", Toast.LENGTH_SHORT).show()
            }
        }
        builder.setNegativeButton("Cancelar", null).show()
    }

    @SuppressLint("MissingPermission")
    private fun getLocationAndLogAssistance() {
        // Checked again because this can run after a permission request. This check is what the
        // MissingPermission suppression relies on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location ->
                val geoPoint = location?.let { GeoPoint(it.latitude, it.longitude) }
                if (geoPoint != null) Toast.makeText(this, "Ubicación obtenida. Enviando solicitud...", Toast.LENGTH_SHORT).show()
                else Toast.makeText(this, "No se pudo obtener la ubicación. Enviando sin coordenadas.", Toast.LENGTH_SHORT).show()
                
                // With an active pilgrimage the request is logged as one of its events with status
                // "active". Otherwise it goes to general assistance. A missing location still
                // sends the request, with no coordinates.
                assistanceDescription?.let { description ->
                    activePilgrimageId?.let { pilgrimageId ->
                        logPilgrimageEvent(pilgrimageId, "assistance_request", description, "active", geoPoint)
                    } ?: logGeneralAssistance(description, geoPoint)
                }
            }
            .addOnFailureListener {
                // A failed location lookup still sends the request, with a null location.
                Toast.makeText(this, "Error al obtener ubicación. Enviando sin coordenadas.", Toast.LENGTH_SHORT).show()
                assistanceDescription?.let { description ->
                    activePilgrimageId?.let { pilgrimageId ->
                        logPilgrimageEvent(pilgrimageId, "assistance_request", description, "active", null)
                    } ?: logGeneralAssistance(description, null)
                }
            }
    }

    private fun logGeneralAssistance(description: String, location: GeoPoint?) {
        auth.currentUser?.let { currentUser ->
            db.collection("users").document(currentUser.uid).get()
                .addOnSuccessListener(LogGeneralAssistanceHandler(currentUser, description, location, this))
        }
    }

    private fun signOut() {
        // The tracking service is stopped before sign-out, and only if it is running.
        if (locationService?.isServiceRunning() == true) stopService(Intent(this, LocationService::class.java))
        auth.signOut()
        goToAuthActivity()
    }

    private fun goToAuthActivity() {
        // Clearing the task removes this activity from the back stack, so Back can't return here
        // after sign-out.
        val intent = Intent(this, AuthActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
        startActivity(intent); finish()
    }

    private fun setupFilterListeners() {
        // Cargar países automáticamente
        val countries = resources.getStringArray(R.array.countries_latam)
        binding.countryFilterAutoComplete.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries))

        // Each choice fills the next level of the location hierarchy from the text just chosen.
        binding.countryFilterAutoComplete.setOnItemClickListener { _, _, _, _ -> updateProvinces(binding.countryFilterAutoComplete.text.toString()) }
        binding.provinceFilterAutoComplete.setOnItemClickListener { _, _, _, _ -> updateDepartments(binding.provinceFilterAutoComplete.text.toString()) }
        binding.departmentFilterAutoComplete.setOnItemClickListener { _, _, _, _ -> updateMunicipalities(binding.departmentFilterAutoComplete.text.toString()) }
        binding.municipalityFilterAutoComplete.setOnItemClickListener { _, _, _, _ -> updateLocalities(binding.municipalityFilterAutoComplete.text.toString()) }

        binding.searchButton.setOnClickListener { applyFiltersAndLoad() }

        // A reset clears every level, hides the lower levels and empties the list without running
        // a new query.
        binding.resetFiltersButton.setOnClickListener {
            binding.countryFilterAutoComplete.text.clear()
            binding.provinceFilterAutoComplete.text.clear()
            binding.departmentFilterAutoComplete.text.clear()
            binding.municipalityFilterAutoComplete.text.clear()
            binding.localityFilterAutoComplete.text.clear()
            binding.provinceFilterLayout.visibility = View.GONE
            binding.departmentFilterLayout.visibility = View.GONE
            binding.municipalityFilterLayout.visibility = View.GONE
            binding.localityFilterLayout.visibility = View.GONE
            binding.pilgrimagesRecyclerView.visibility = View.GONE
            binding.noPilgrimageTextView.visibility = View.GONE
            pilgrimageAdapter.updateData(emptyList())
            Toast.makeText(this, "Filtros limpiados", Toast.LENGTH_SHORT).show()
        }
    }

}
