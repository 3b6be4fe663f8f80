package com.brarevo.app

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.brarevo.app.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore
    var activePilgrimageId: String? = null
    private var pilgrimageListener: ListenerRegistration? = null
    private var pilgrimageAdapter: PilgrimageAdapter? = null
    private var delegationListener: ListenerRegistration? = null
    private var coordinatorRequestAdapter: CoordinatorRequestAdapter? = null
    private var eventHistoryAdapter: PilgrimageEventAdapter? = null
    private var interventionAdapter: InterventionAdapter? = null
    private var userRole: String? = null
    private var userName: String? = null
    private var assistanceDescription: String? = null
    private var tempPilgrimageIdForPermission: String? = null
    private var tempEventTypeForPermission: String? = null
    private var tempEventDescriptionForPermission: String? = null
    private var tempEventStatusForPermission: String? = null
    private var generalAssistanceListener: ListenerRegistration? = null
    private var activeGeneralAssistanceId: String? = null

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    var locationService: LocationService? = null
    private var isServiceBound = false
    private var pilgrimageStartParams: Map<String, Any>? = null
    /**
     * Fills locationService only while bound. onStop unbinds, so the field is null whenever the
     * service is not connected.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast only holds when the binder comes from the in-process LocationService.
            val binder = service as LocationService.LocationBinder
            locationService = binder.getService()
            isServiceBound = true
            updateToggleButtonState()
        }
        override fun onServiceDisconnected(arg0: ComponentName) {
            locationService = null
            isServiceBound = false
        }
    }

    /**
     * Launchers are registered as property initializers because AndroidX requires registration
     * before the activity reaches STARTED; registering later, in a click handler, throws.
     */
    private val createPilgrimageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            binding.availablePilgrimagesContainer.visibility = View.GONE
            Toast.makeText(this, "Peregrinación creada, actualizando...", Toast.LENGTH_SHORT).show()
        }
    }
    private val surveyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            showAvailablePilgrimagesView()
        }
    }

    private val requestLocationServicePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            // A non-null pilgrimageStartParams means a start was waiting on this permission.
            // Otherwise the grant resumes tracking for the pilgrimage that is already active, if
            // one exists.
            if (pilgrimageStartParams != null) {
                proceedWithPilgrimageStart()
            } else {
                activePilgrimageId?.let { pilgrimageId ->
                    db.collection("pilgrimages").document(pilgrimageId).get().addOnSuccessListener { document ->
                        // Resume location tracking for the already active pilgrimage
                        if (document.exists()) {
                            val serviceIntent = Intent(this, LocationService::class.java)
                            serviceIntent.putExtra("pilgrimageId", pilgrimageId)
                            ContextCompat.startForegroundService(this, serviceIntent)
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, "Los permisos son necesarios para iniciar y transmitir la peregrinación.", Toast.LENGTH_LONG).show()
            // Clearing the pending start on denial keeps a later, unrelated grant from starting
            // this pilgrimage.
            pilgrimageStartParams = null
        }
    }
    private val requestAssistancePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            getLocationAndLogAssistance()
        } else {
            Toast.makeText(this, "Permiso denegado. La solicitud se enviará sin ubicación.", Toast.LENGTH_LONG).show()
            // On denial the request is still sent without a location. It goes to the active
            // pilgrimage if there is one, and to general assistance otherwise.
            assistanceDescription?.let { desc ->
                if (activePilgrimageId != null) {
                    logPilgrimageEvent(activePilgrimageId!!, "assistance_request", desc, "active", null)
                } else {
                    logGeneralAssistance(desc, null)
                }
            }
        }
    }
    private val requestEventLocationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        val pilgrimageId = tempPilgrimageIdForPermission
        // The pending event is copied into locals before the fields are cleared below. If any of
        // the four is null, nothing is logged.
        val eventType = tempEventTypeForPermission
        val description = tempEventDescriptionForPermission
        val status = tempEventStatusForPermission

        if (pilgrimageId != null && eventType != null && description != null && status != null) {
            if (isGranted) {
                logEventWithCurrentLocation(pilgrimageId, eventType, description, status)
            } else {
                Toast.makeText(this, "Permiso denegado. El evento se registrará sin ubicación.", Toast.LENGTH_LONG).show()
                logPilgrimageEvent(pilgrimageId, eventType, description, status, null)
            }
        }

        // The fields are cleared on every outcome, so a stale event is never replayed by a later
        // permission result.
        tempPilgrimageIdForPermission = null
        tempEventTypeForPermission = null
        tempEventDescriptionForPermission = null
        tempEventStatusForPermission = null
    }

    private val requestLocationForIndividualPilgrimageLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // Permiso concedido, el usuario puede reintentar.
            Toast.makeText(this, "Permiso concedido. Intenta iniciar la peregrinación de nuevo.", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "El permiso de ubicación es necesario para iniciar una peregrinación individual.", Toast.LENGTH_LONG).show()
        }
    }
    private val addAssistancePointLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // Missing extras fall back to 0.0, so a result without coordinates yields
            // GeoPoint(0.0, 0.0) rather than failing.
            val latitude = result.data?.getDoubleExtra("latitude", 0.0) ?: 0.0
            val longitude = result.data?.getDoubleExtra("longitude", 0.0) ?: 0.0
            promptForAssistancePointDetails(GeoPoint(latitude, longitude))
        }
    }

    /**
     * Uses activePilgrimageId as it is when the grant arrives, not the argument first given to
     * findNextAssistancePoint.
     */
    private val requestNextPointPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            // Now that permission is granted, call the function to find the point
            findNextAssistancePoint(activePilgrimageId)
        } else {
            Toast.makeText(this, "Se necesita permiso de ubicación para esta función.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Category label to (name, location) pairs, filled once in onCreate. Lookups use the labels
     * from assistance_point_categories, so keys must match those strings exactly.
     */
    private val categorizedFixedPoints = mutableMapOf<String, List<Pair<String, Location>>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        auth = Firebase.auth
        db = Firebase.firestore
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Without a signed-in user, no views, listeners or points are set up before leaving for
        // auth.
        if (auth.currentUser == null) {
            goToAuthActivity()
        } else {
            setupRecyclerViews()
            setupClickListeners()
            setupFilterListeners()
            loadFixedAssistancePoints()
        }
    }

    override fun onStart() {
        super.onStart()
        checkUser()
        // Bound here and unbound in onStop, so the activity holds the service only while visible.
        bindService(Intent(this, LocationService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // Removing Firestore listeners stops snapshot callbacks while the activity is not visible.
        pilgrimageListener?.remove()
        delegationListener?.remove()
        generalAssistanceListener?.remove()
        // Unbinding only happens after onServiceConnected has set the flag.
        if (isServiceBound) {
            unbindService(serviceConnection)
            isServiceBound = false
        }
    }

    private fun loadFixedAssistancePoints() {
        val arraysToLoad = mapOf(
            "Centros de Salud" to R.array.health_centers,
            "Puestos Policiales" to R.array.police_stations,
            "Puntos Wi-Fi" to R.array.wifi_points,
            "Postes S.O.S." to R.array.sos_posts,
            "Baños Químicos" to R.array.chemical_toilets,
            "Nodos de Ayuda" to R.array.help_nodes
        )

        arraysToLoad.forEach { (category, resId) ->
            try {
                val pointsFromResource = resources.getStringArray(resId)
                // Each entry is "name;lat;lon", e.g. "Posta;-31.5;-64.2" gives name "Posta" at
                // -31.5, -64.2. Entries with another part count, such as a name containing ';', or
                // with non-numeric coordinates, are dropped.
                val parsedPoints = pointsFromResource.mapNotNull { pointString ->
                    val parts = pointString.split(';')
                    if (parts.size == 3) {
                        val name = parts[0]
                        val lat = parts[1].toDoubleOrNull()
                        val lon = parts[2].toDoubleOrNull()
                        if (lat != null && lon != null) {
                            name to Location("").apply { latitude = lat; longitude = lon }
                        } else null
                    } else null
                }
                categorizedFixedPoints[category] = parsedPoints
            } catch (e: Exception) {
                Log.e("MainActivity", "Error loading fixed points for category: $category", e)
            }
        }
        Log.d("MainActivity", "Loaded ${categorizedFixedPoints.values.sumOf { it.size }} fixed points into ${categorizedFixedPoints.size} categories.")
    }

    private fun findNextAssistancePoint(pilgrimageId: String?) {
        // Without permission the launcher asks for it, and on a grant it calls back into this
        // method.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestNextPointPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            return
        }

        // Get the string array of categories from resources
        val categories = resources.getStringArray(R.array.assistance_point_categories)

        // Show the category selection dialog
        AlertDialog.Builder(this)
            .setTitle("Buscar Punto de Ayuda")
            .setItems(categories) { _, which ->
                val selectedCategory = categories[which]
                // Find the closest points in the selected category
                findClosestPointsInCategory(pilgrimageId, selectedCategory)
            }
            .show()
    }

    private fun findClosestPointsInCategory(pilgrimageId: String?, category: String) {
        // Checked again because permission can be revoked while the category dialog is open.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Se necesita permiso de ubicación para esta función.", Toast.LENGTH_LONG).show()
            return
        }

        // No cancellation token is passed. The result can still be null when no fix is available.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location ->
                if (location == null) {
                    Toast.makeText(this, "No se pudo obtener tu ubicación actual.", Toast.LENGTH_SHORT).show()
                    return@addOnSuccessListener
                }

                // Handle dynamic and fixed points separately
                if (category == "Puntos de la Peregrinación" && pilgrimageId != null) {
                    // For dynamic points, fetch from Firestore
                    db.collection("pilgrimages").document(pilgrimageId)
                        .collection("assistance_points").get()
                        .addOnSuccessListener { documents ->
                            val dynamicPoints = documents.mapNotNull { doc ->
                                val name = doc.getString("name")
                                // Documents missing either name or location are skipped.
                                val geoPoint = doc.getGeoPoint("location")
                                if (name != null && geoPoint != null) {
                                    name to Location("").apply { latitude = geoPoint.latitude; longitude = geoPoint.longitude }
                                } else null
                            }
                            findAndShowClosest(location, dynamicPoints, category)
                        }
                } else {
                    // For fixed points, look up in our in-memory map
                    val pointsInCategory = categorizedFixedPoints[category] ?: emptyList()
                    findAndShowClosest(location, pointsInCategory, category)
                }
            }
    }
}
