package com.brarevo.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.Query
import com.brarevo.app.databinding.ActivityMainBinding
import java.text.SimpleDateFormat
import java.util.Locale

class MainActivity : AppCompatActivity() {

    // Firebase
    lateinit var auth: FirebaseAuth
    lateinit var db: FirebaseFirestore

    private lateinit var binding: ActivityMainBinding

    // Adapters
    private lateinit var eventHistoryAdapter: PilgrimageEventAdapter

    // Services
    private var locationService: LocationService? = null

    // UI State
    private var userRole: String? = null
    private var activeGeneralAssistanceId: String? = null
    private var pilgrimageStartParams: Map<String, Any>? = null

    // Listener Registrations
    private var generalAssistanceListener: com.google.firebase.firestore.ListenerRegistration? = null

    private var locationPermissionDeniedCount = 0
    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity reaches STARTED. A grant replays any stored start request, and a denial either
     * offers the dialog again or, once the system stops asking, points to settings.
     */
    private val requestLocationServicePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            locationPermissionDeniedCount = 0 // Reset counter on success
            pilgrimageStartParams?.let {
                // These casts throw if a key is missing or holds another type. Only endLocation
                // may be null.
                val pilgrimageId = it["pilgrimageId"] as String
                val pilgrimageName = it["pilgrimageName"] as String
                val startLat = it["startLat"] as Double
                val startLng = it["startLng"] as Double
                val endLocation = it["endLocation"] as GeoPoint?
                startPilgrimageService(pilgrimageId, pilgrimageName, startLat, startLng, endLocation)
                // Cleared after one use so a later grant cannot start the same pilgrimage twice.
                pilgrimageStartParams = null
            }

            // Refresh UI now that we might have permission
            val currentPilgrimageId = StateMachine.currentPilgrimageId
            if (currentPilgrimageId != null) {
                db.collection("pilgrimages").document(currentPilgrimageId).get().addOnSuccessListener { doc ->
                    if (doc != null && doc.exists()) {
                        // Re-runs the check. If every permission is now granted it toggles the
                        // service, otherwise it requests whatever is still missing, such as
                        // notifications.
                        checkPermissionsAndToggleService(doc)
                    }
                }
            }
        } else if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == false) {
            locationPermissionDeniedCount++

            // Check if we should show the dialog again (Don't ask again logic)
            // If the rationale should be shown (user denied once), show our custom dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show LocationPermissionDialogFragment
                val dialog = LocationPermissionDialogFragment.newInstance(locationPermissionDeniedCount)
                dialog.show(supportFragmentManager, "LocationPermissionDialog")
            } else {
                Toast.makeText(this, "Permiso denegado permanentemente. Habilítelo en la configuración.", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun checkForGeneralAssistance() {
        val currentUser = auth.currentUser ?: return

        // Drops the previous registration so repeated calls never stack listeners on the same
        // query.
        generalAssistanceListener?.remove()

        val query = db.collection("general_assistance_requests")
            .whereEqualTo("userId", currentUser.uid)
            .whereEqualTo("status", "active")
            .limit(1)

        // Fires again on every change. When the active request disappears, it falls through to the
        // survey check.
        generalAssistanceListener = query.addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.w("MainActivity", "Listen failed for general assistance.", e)
                return@addSnapshotListener
            }

            // Only the first match is shown, even if several active requests exist.
            if (snapshot != null && !snapshot.isEmpty) {
                val doc = snapshot.documents[0]
                activeGeneralAssistanceId = doc.id
                val request = doc.toObject(GeneralAssistanceRequest::class.java)
                if (request != null) {
                    showGeneralAssistanceView(request)
                }
            } else {
                activeGeneralAssistanceId = null
                findLatestCompletedForSurvey()
            }
        }
    }

    private fun findLatestCompletedForSurvey() {
        val currentUser = auth.currentUser ?: return
        // Combining array-contains, equality and orderBy needs a composite Firestore index. Only
        // the most recent completed pilgrimage is checked.
        val query = db.collection("pilgrimages")
            .whereArrayContains("participants", currentUser.uid)
            .whereEqualTo("status", "Completa")
            .orderBy("actualEndDateTime", Query.Direction.DESCENDING)
            .limit(1)

        query.get()
            .addOnSuccessListener { snapshot ->
                if (snapshot != null && !snapshot.isEmpty) {
                    db.collection("pilgrimages").document(snapshot.documents[0].id)
                        .collection("surveys")
                        .whereEqualTo("userId", currentUser.uid)
                        .limit(1)
                        .get()
                        .addOnSuccessListener { surveySnapshot ->
                            if (surveySnapshot.isEmpty) showPostPilgrimageSurveyDialog(snapshot.documents[0].id) else showAvailablePilgrimagesView()
                        }
                } else {
                    showAvailablePilgrimagesView()
                }
            }
            .addOnFailureListener { e ->
                Log.w("MainActivity", "Failed to check for completed pilgrimages.", e)
                // Falls back to the list so the screen is never left blank after an error.
                showAvailablePilgrimagesView()
            }
    }

    private fun loadActivePilgrimage(pilgrimageId: String, pilgrimageDoc: DocumentSnapshot) {
        showActivePilgrimageView()

        // Day/month/year with a 24-hour clock. A missing timestamp shows "N/A".
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
        val startDate = pilgrimageDoc.getTimestamp("startDateTime")?.toDate()
        val startDateString = startDate?.let { sdf.format(it) } ?: "N/A"
        val status = pilgrimageDoc.getString("status") ?: "N/A"

        binding.pilgrimageNameTextView.text = pilgrimageDoc.getString("name")
        binding.pilgrimageStatusTextView.text = "Estado: $status"
        binding.pilgrimageDetailsTextView.text = "• Inicia: $startDateString\n• Peregrinos esperados: ${pilgrimageDoc.getLong("expectedAttendees") ?: "N/A"}"

        if (status == "En curso") {
            binding.pilgrimageTotalAttendeesTextView.visibility = View.VISIBLE
            binding.pilgrimageTotalAttendeesTextView.text = "Peregrinos Totales: ${pilgrimageDoc.getLong("actualAttendees")}"
            // Listen for the remaining distance
            val locationRef = db.collection("pilgrimages").document(pilgrimageId).collection("live_data").document("leader_location")
            // Each change to leader_location refreshes the distance. A missing document leaves the
            // current visibility untouched.
            locationRef.addSnapshotListener { snapshot, _ ->
                if (snapshot != null && snapshot.exists()) {
                    val distance = snapshot.getDouble("remainingDistance")
                    if (distance != null) {
                        binding.distanceContainer.visibility = View.VISIBLE
                        // Uses the default locale, so 3.456 prints as "3.5 km", or "3,5 km" in a
                        // Spanish locale.
                        binding.remainingDistanceTextView.text = "${String.format("%.1f", distance)} km"
                    } else {
                        binding.distanceContainer.visibility = View.GONE
                    }
                }
            }
        } else {
            binding.pilgrimageTotalAttendeesTextView.visibility = View.GONE
            binding.distanceContainer.visibility = View.GONE
        }

        val isLeader = auth.currentUser?.uid == pilgrimageDoc.getString("leaderId")
        // Anything other than a list, or a missing field, gives no coordinators.
        val coordinators = pilgrimageDoc.get("coordinatorIds") as? List<String> ?: emptyList()
        val isCoordinator = coordinators.contains(auth.currentUser?.uid)
        
        // A fresh adapter per load carries the current leader/coordinator flag. Tapping an event
        // opens the resolve dialog.
        eventHistoryAdapter = PilgrimageEventAdapter(emptyList(), isLeader || isCoordinator) { event ->
            showResolveAlertDialog(event)
        }
        binding.eventHistoryRecyclerView.adapter = eventHistoryAdapter

        loadCoordinatorRequests(pilgrimageId)
        loadEventHistory(pilgrimageId, isLeader, isCoordinator)
        handleUIVisibility(status, isLeader, isCoordinator, pilgrimageId, pilgrimageDoc)
        
        // Start listening for delegation requests
        listenForDelegationRequests(pilgrimageId)
    }

    /**
     * Everything starts hidden so buttons from an earlier role or status never stay visible.
     * Next-point and leave are always shown.
     */
    private fun handleUIVisibility(status: String, isLeader: Boolean, isCoordinator: Boolean, pilgrimageId: String, doc: DocumentSnapshot) {
        val isIndividual = doc.getBoolean("isIndividual") ?: false
        val isPolice = userRole == "policia"

        // Hide all optional/management buttons by default.
        binding.liveStatusLayout.visibility = View.GONE
        binding.addAssistancePointButton.visibility = View.GONE
        binding.manageCoordinatorsButton.visibility = View.GONE
        binding.delegateLeaderButton.visibility = View.GONE
        binding.editPilgrimageButton.visibility = View.GONE
        binding.startPilgrimageButton.visibility = View.GONE
        binding.addEventButton.visibility = View.GONE
        binding.coordinatorRequestsCard.visibility = View.GONE
        binding.requestAssistanceButton.visibility = View.GONE
        binding.toggleLocationButton.visibility = View.GONE
        binding.finishPilgrimageButton.visibility = View.GONE
        binding.nextAssistancePointButton.visibility = View.VISIBLE
        binding.leavePilgrimageButton.visibility = View.VISIBLE

        // Individual pilgrimages: the pilgrim gets assistance, finish and location controls
        if (isIndividual) {
            binding.requestAssistanceButton.visibility = View.VISIBLE
            binding.finishPilgrimageButton.visibility = View.VISIBLE
            binding.toggleLocationButton.visibility = View.VISIBLE
        } else {
            // Police, Leader, and Coordinators can create events
            val isManager = isLeader || isCoordinator || isPolice

            binding.addEventButton.visibility = if (isManager) View.VISIBLE else View.GONE
            
            // Request Assistance button visibility:
            // Visible only for non-management roles (standard participants)
            binding.requestAssistanceButton.visibility = if (!isManager) View.VISIBLE else View.GONE

            binding.addAssistancePointButton.visibility = if (isManager) View.VISIBLE else View.GONE

            // Leader Only Controls
            binding.manageCoordinatorsButton.visibility = if (isLeader) View.VISIBLE else View.GONE
            binding.delegateLeaderButton.visibility = if (isLeader) View.VISIBLE else View.GONE

            if (status == "En curso") {
                binding.liveStatusLayout.visibility = if (isManager) View.VISIBLE else View.GONE
                binding.finishPilgrimageButton.visibility = if (isLeader) View.VISIBLE else View.GONE
                binding.toggleLocationButton.visibility = if (isLeader) View.VISIBLE else View.GONE
            } else {
                binding.startPilgrimageButton.visibility = if (isLeader) View.VISIBLE else View.GONE
                binding.editPilgrimageButton.visibility = if (isLeader) View.VISIBLE else View.GONE
            }
        }
        
        // Runs after the visibility pass because updateToggleButtonState only relabels a visible
        // toggle.
        setupActivePilgrimageButtons(pilgrimageId, doc, isLeader, isCoordinator)
        
        // Update toggle button text
        updateToggleButtonState()
    }

    fun checkPermissionsAndToggleService(pilgrimageDoc: DocumentSnapshot) {
        val permissionsNeeded = mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // POST_NOTIFICATIONS is a runtime permission only from API 33.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS)
        }

        val missingPermissions = permissionsNeeded.filter { permission ->
            ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isEmpty()) {
            toggleLocationService(pilgrimageDoc)
        } else {
            // Cleared before requesting, so the result callback skips the stored-parameter branch
            // and only the pilgrimage refresh runs.
            pilgrimageStartParams = null
            requestLocationServicePermissionLauncher.launch(missingPermissions.toTypedArray())
        }
    }
    
    fun toggleLocationService(pilgrimageDoc: DocumentSnapshot) {
        val serviceIntent = Intent(this, LocationService::class.java)
        // A null service is treated as not running, so the toggle starts it.
        if (locationService?.isServiceRunning() == true) {
            stopService(serviceIntent)
        } else {
            serviceIntent.action = "ACTION_START"
            serviceIntent.putExtra("PILGRIMAGE_ID", pilgrimageDoc.id)
            
            // Pass the end location to the service when the pilgrimage has one
            val endLocation = pilgrimageDoc.getGeoPoint("endLocation")
            // End coordinates are sent only when the pilgrimage has them.
            if (endLocation != null) {
                serviceIntent.putExtra("END_LOCATION_LAT", endLocation.latitude)
                serviceIntent.putExtra("END_LOCATION_LNG", endLocation.longitude)
            }

            // A service started this way must call startForeground shortly after, or the system
            // stops it.
            startForegroundService(serviceIntent)
        }
    }

    private fun updateToggleButtonState() {
        // Text is set only while the toggle is visible.
        if (binding.toggleLocationButton.visibility == View.VISIBLE) { // Only update if the toggle button is shown
            if (locationService?.isServiceRunning() == true) {
                binding.toggleLocationButton.text = "Detener Transmisión de Ubicación"
            } else {
                binding.toggleLocationButton.text = "Iniciar Transmisión de Ubicación"
            }
        }
    }
}
