/*
 * Runs the signed-in user's home screen. It reads the user's profile from Firestore, then listens
 * for a scheduled or running pilgrimage the user takes part in. It shows that pilgrimage if there
 * is one, otherwise an open general assistance request, a survey check for the latest completed
 * pilgrimage, or the filterable list of group pilgrimages. Actions on the active pilgrimage are
 * dialogs that write to the pilgrimage document and its subcollections, and many of them log an
 * event through requestLocationAndLogEvent, which adds the device position when permission allows.
 * Work that waits on a permission prompt is parked in fields that the matching launcher callback
 * reads. A LocationService bound in onStart and unbound in onStop decides the tracking button's
 * text and whether ACTION_STOP is sent.
 */
package com.brarevo.app

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.brarevo.app.databinding.ActivityMainBinding
import com.brarevo.app.databinding.DialogAddAssistancePointBinding
import com.brarevo.app.databinding.DialogAssistancePointsListBinding
import com.brarevo.app.databinding.DialogConfirmStartBinding
import com.brarevo.app.databinding.DialogCreateAlertBinding
import com.brarevo.app.databinding.DialogCreateIndividualPilgrimageBinding
import com.brarevo.app.databinding.DialogManageUsersBinding
import com.brarevo.app.databinding.DialogUpdateAttendeesBinding
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * onCreate builds the views and adapters that checkUser's callbacks later fill, and onStart runs
 * checkUser after it. When no user is signed in, onCreate skips that setup and hands off to
 * AuthActivity, and checkUser returns before touching any view.
 */
@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity() {

    /**
     * Inflated first in onCreate; every view change in this class goes through it, so no UI method
     * may run before onCreate has assigned it.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Assigned in onCreate. A null currentUser makes most methods here return early and makes
     * onCreate leave for AuthActivity.
     */
    lateinit var auth: FirebaseAuth
    /**
     * The Firestore instance from onCreate. All reads and writes here start from the pilgrimages,
     * users or general_assistance_requests collections.
     */
    lateinit var db: FirebaseFirestore
    /**
     * Set by the pilgrimage snapshot listener and cleared after the user leaves that pilgrimage.
     * While it is null, assistance requests go to general_assistance_requests instead of to a
     * pilgrimage's events. Several dialogs reached from the active-pilgrimage buttons force-unwrap
     * it.
     */
    var activePilgrimageId: String? = null
    /**
     * Listener for the user's pilgrimages with status Programada or En curso. It is replaced in
     * loadUserPilgrimageStatus and removed in onStop.
     */
    private var pilgrimageListener: ListenerRegistration? = null
    /**
     * Holds the filter search results. Tapping a row opens PilgrimageDetailActivity with the row's
     * id.
     */
    private lateinit var pilgrimageAdapter: PilgrimageAdapter
    /**
     * Watches the current user's document in delegation_requests for the active pilgrimage. It is
     * removed in onStop, before each re-registration and when the list view is shown.
     */
    private var delegationListener: ListenerRegistration? = null
    /**
     * Shows the pending coordination requests and routes approve and reject taps to approveRequest
     * and rejectRequest.
     */
    private lateinit var coordinatorRequestAdapter: CoordinatorRequestAdapter
    /**
     * Created in setupRecyclerViews with a false flag, then recreated on every active-pilgrimage
     * snapshot with the viewer's leader-or-coordinator flag.
     */
    private lateinit var eventHistoryAdapter: PilgrimageEventAdapter
    private lateinit var interventionAdapter: InterventionAdapter
    /**
     * The profile's role field. The values "policia" and "coordinador" are compared against it to
     * reveal management controls.
     */
    private var userRole: String? = null
    /**
     * The profile's fullName, defaulting to "Peregrino". It fills the welcome text and the name
     * given to individual pilgrimages.
     */
    private var userName: String? = null
    /**
     * Keeps the prefixed assistance text across the permission prompt, so the grant or denial
     * callback can still send it. The next request overwrites it.
     */
    private var assistanceDescription: String? = null
    /**
     * These four fields hold an event whose logging waits on the location prompt.
     * requestLocationAndLogEvent fills them together and the prompt callback clears them. A second
     * request made before the prompt returns overwrites the first.
     */
    private var tempPilgrimageIdForPermission: String? = null
    private var tempEventTypeForPermission: String? = null
    private var tempEventDescriptionForPermission: String? = null
    private var tempEventStatusForPermission: String? = null
    /**
     * Listener for the user's open general assistance request. It is replaced in
     * checkForGeneralAssistance and removed in onStop and loadUserPilgrimageStatus.
     */
    private var generalAssistanceListener: ListenerRegistration? = null
    /**
     * The id of the open general request shown on screen. The resolve button does nothing while it
     * is null.
     */
    private var activeGeneralAssistanceId: String? = null

    /**
     * Provides the one-off high-accuracy position fixes used for events, assistance requests,
     * point searches and individual starts.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Non-null only while the service is connected. Callers test it with ?.isServiceRunning() ==
     * true, so an unconnected service counts as not running.
     */
    var locationService: LocationService? = null
    /**
     * Records whether onStop owes an unbindService call. It takes bindService's return value in
     * onStart, is set again on connect, and is cleared after unbinding.
     */
    private var isServiceBound = false
    /**
     * Start figures parked while the permission prompt is open. The keys are pilgrimageId (String)
     * plus attendees, medical, police and vehicles (Long). A non-null value tells the permission
     * callback to start a pilgrimage rather than resume tracking.
     */
    private var pilgrimageStartParams: Map<String, Any>? = null
    /**
     * Receives the LocationService binder. The service reference and the toggle text depend on
     * this callback arriving after onStart binds.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast assumes LocationService returns its own LocationBinder from onBind; any
            // other binder type throws ClassCastException here.
            val binder = service as LocationService.LocationBinder
            locationService = binder.getService()
            isServiceBound = true
            // The toggle text can only reflect the service state once the binder is here, so it is
            // refreshed on connect as well as after visibility changes.
            updateToggleButtonState()
        }
        // The binding outlives a lost service (the system reconnects it), so the flag stays set.
        override fun onServiceDisconnected(name: ComponentName) {
            locationService = null
        }
    }

    /**
     * Only the list is hidden on success. The next view comes from the pilgrimage snapshot
     * listener, which reacts to the new document if it lists the user among its participants.
     */
    private val createPilgrimageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            binding.availablePilgrimagesContainer.visibility = View.GONE
            Toast.makeText(this, "Peregrinación creada, actualizando...", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * After the survey screen reports RESULT_OK, the user returns to the filter view for group
     * pilgrimages.
     */
    private val surveyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            showAvailablePilgrimagesView()
        }
    }

    /**
     * Shared by starting a pilgrimage and by toggling tracking; pilgrimageStartParams tells the
     * two apart. Only the fine-location result is checked, so a denied notification permission
     * does not block either path.
     */
    private val requestLocationServicePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            if (pilgrimageStartParams != null) {
                proceedWithPilgrimageStart()
            } else {
                // With no start pending, the active pilgrimage document is read again and handed
                // to RequestLocationServicePermissionHandler.
                activePilgrimageId?.let { pilgrimageId ->
                    // Resume location tracking for the already active pilgrimage
                    db.collection("pilgrimages").document(pilgrimageId).get().addOnSuccessListener(RequestLocationServicePermissionHandler(this))
                }
            }
        } else {
            Toast.makeText(this, "Los permisos son necesarios para iniciar y transmitir la peregrinación.", Toast.LENGTH_LONG).show()
            // Clearing the parked figures means a later toggle-only grant cannot be taken for a
            // start.
            pilgrimageStartParams = null
        }
    }
    /**
     * Handles the prompt from showRequestAssistanceDialog. Both outcomes send the request, with or
     * without coordinates.
     */
    private val requestAssistancePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            getLocationAndLogAssistance()
        } else {
            Toast.makeText(this, "Permiso denegado. La solicitud se enviará sin ubicación.", Toast.LENGTH_LONG).show()
            // Without permission, the text goes out with no location: to the active pilgrimage's
            // events as an active assistance_request if there is one, otherwise as a general
            // request.
            assistanceDescription?.let { desc ->
                if (activePilgrimageId != null) {
                    logPilgrimageEvent(activePilgrimageId!!, "assistance_request", desc, "active", null)
                } else {
                    logGeneralAssistance(desc, null)
                }
            }
        }
    }
    /**
     * Completes an event that requestLocationAndLogEvent parked while permission was missing.
     */
    private val requestEventLocationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        val pilgrimageId = tempPilgrimageIdForPermission
        val eventType = tempEventTypeForPermission
        val description = tempEventDescriptionForPermission
        val status = tempEventStatusForPermission

        // All four fields are set together, so any null means nothing is parked; in that case
        // nothing is logged, but the fields are still reset below.
        if (pilgrimageId != null && eventType != null && description != null && status != null) {
            if (isGranted) {
                logEventWithCurrentLocation(pilgrimageId, eventType, description, status)
            } else {
                Toast.makeText(this, "Permiso denegado. El evento se registrará sin ubicación.", Toast.LENGTH_LONG).show()
                logPilgrimageEvent(pilgrimageId, eventType, description, status, null)
            }
        }

        // Reset on every result so a later prompt cannot replay an event that was already handled.
        tempPilgrimageIdForPermission = null
        tempEventTypeForPermission = null
        tempEventDescriptionForPermission = null
        tempEventStatusForPermission = null
    }

    /**
     * A grant does not resume the start. The dialog's figures are gone, so the user has to open
     * the individual-start dialog again.
     */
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
    /**
     * The picked coordinates come back as double extras; a missing extra becomes 0.0, giving
     * GeoPoint(0.0, 0.0). The details form then opens in add mode.
     */
    private val addAssistancePointLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val latitude = result.data?.getDoubleExtra("latitude", 0.0) ?: 0.0
            val longitude = result.data?.getDoubleExtra("longitude", 0.0) ?: 0.0
            promptForAssistancePointDetails(GeoPoint(latitude, longitude))
        }
    }

    /**
     * After a grant, the category search reruns for activePilgrimageId, whichever id the first
     * call carried.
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
     * Maps a category label to (name, Location) pairs read from resources once in onCreate.
     * findClosestPointsInCategory looks labels up by the exact text chosen from
     * assistance_point_categories, so both must spell a category the same way.
     */
    private val categorizedFixedPoints = mutableMapOf<String, List<Pair<String, Location>>>()

    /**
     * Creates the binding, Firebase handles and location client before any branch. With no
     * signed-in user it leaves at once, without wiring views or loading points.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        auth = Firebase.auth
        db = Firebase.firestore
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        if (auth.currentUser == null) {
            goToAuthActivity()
        } else {
            setupRecyclerViews()
            setupClickListeners()
            setupFilterListeners()
            loadFixedAssistancePoints()
        }
    }

    /**
     * checkUser runs on every start, so returning to the screen reloads the profile and registers
     * the pilgrimage listener that onStop removed. BIND_AUTO_CREATE creates the service for the
     * binding if it is not already running.
     */
    override fun onStart() {
        super.onStart()
        checkUser()
        isServiceBound = bindService(Intent(this, LocationService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Only the three listeners kept in fields are removed here; checkUser in onStart registers the
     * pilgrimage listener again.
     */
    override fun onStop() {
        super.onStop()
        pilgrimageListener?.remove()
        delegationListener?.remove()
        generalAssistanceListener?.remove()
        // Unbinding happens whenever onStart's bindService succeeded, connected yet or not.
        if (isServiceBound) {
            unbindService(serviceConnection)
            isServiceBound = false
        }
    }

    /**
     * Each resource entry has the form "name;lat;lon". For example "Hospital;-24.8;-65.4" yields
     * one point, while "Hospital;-24.8" (two parts) or a non-numeric coordinate yields none, and
     * such entries are dropped silently. A resource that fails to load skips only its own
     * category.
     */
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
                val parsedPoints = pointsFromResource.mapNotNull { pointString ->
                    val parts = pointString.split(';')
                    if (parts.size == 3) {
                        val name = parts[0]
                        val lat = parts[1].toDoubleOrNull()
                        val lon = parts[2].toDoubleOrNull()
                        if (lat != null && lon != null) {
                            // The Location serves only as a coordinate holder for distanceTo in
                            // findAndShowClosest.
                            name to Location("").apply { latitude = lat; longitude = lon }
                        } else null
                    } else null
                }
                categorizedFixedPoints[category] = parsedPoints
            } catch (e: Exception) {
                Log.e("MainActivity", "Error loading fixed points for category: $category", e)
            }
        }
        // Logs the total number of points and the number of categories that loaded, useful for
        // spotting malformed resource entries.
        Log.d("MainActivity", "Loaded ${categorizedFixedPoints.values.sumOf { it.size }} fixed points into ${categorizedFixedPoints.size} categories.")
    }

    /**
     * Without fine location it asks first, and the grant callback calls back with
     * activePilgrimageId. With permission it lists the categories, and the chosen label goes to
     * findClosestPointsInCategory.
     */
    private fun findNextAssistancePoint(pilgrimageId: String?) {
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

    /**
     * Rechecks permission, since this is reached from a dialog shown after an earlier check. It
     * takes a fresh fix and then picks the source: "Puntos de la Peregrinación" with a pilgrimage
     * id reads Firestore, and any other label uses categorizedFixedPoints. An unknown label gives
     * an empty list and the "no points" toast.
     */
    private fun findClosestPointsInCategory(pilgrimageId: String?, category: String) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Se necesita permiso de ubicación para esta función.", Toast.LENGTH_LONG).show()
            return
        }

        // A null cancellation token means the request cannot be cancelled from here. A null fix
        // means no position was available and ends with a toast.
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
                                // Documents lacking a name or a GeoPoint location are skipped
                                // rather than failing the whole list.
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

    /**
     * Sorts every candidate by straight-line distance from the user and keeps up to three; with
     * fewer points, fewer rows appear. Tapping a row asks the maps app for navigation to that
     * point's coordinates.
     */
    fun findAndShowClosest(currentUserLocation: Location, points: List<Pair<String, Location>>, category: String) {
        if (points.isEmpty()) {
            Toast.makeText(this, "No hay puntos de asistencia en la categoría '$category'.", Toast.LENGTH_SHORT).show()
            return
        }

        // distanceTo is computed again for each comparison. Ties keep their resource or query
        // order, because sortedBy is stable.
        val closestPoints = points.sortedBy { it.second.distanceTo(currentUserLocation) }.take(3)

        val dialogTitle = "3 Puntos Más Cercanos: $category"
        val dialogItems = closestPoints.map {
            // distanceTo returns metres, so dividing by 1000 gives km; for example 2345 m shows as
            // 2.3 km, and the decimal separator follows the device locale.
            val distance = currentUserLocation.distanceTo(it.second) / 1000.0
            "📍 ${it.first}\n      Distancia: ${"%.1f".format(distance)} km"
        }.toTypedArray()

        AlertDialog.Builder(this)
            .setTitle(dialogTitle)
            .setItems(dialogItems) { _, which ->
                val selectedPoint = closestPoints[which]
                val destination = selectedPoint.second
                // The google.navigation URI with q=lat,lon requests a route to that point.
                val gmmIntentUri = Uri.parse("google.navigation:q=${destination.latitude},${destination.longitude}")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                // Checking resolveActivity first avoids an ActivityNotFoundException when the maps
                // package is absent.
                if (mapIntent.resolveActivity(packageManager) != null) {
                    startActivity(mapIntent)
                } else {
                    Toast.makeText(this, "Google Maps no está instalado.", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cerrar", null)
            .show()
    }

    /**
     * Opens a live list of the active pilgrimage's assistance points. Edit closes the list and
     * reopens the details form, delete asks first, add goes through the location picker, and "view
     * all" reads the same query once for AssistancePointsSnapshotHandler.
     */
    private fun showManageAssistancePointsDialog() {
        val dialogBinding = DialogAssistancePointsListBinding.inflate(LayoutInflater.from(this))
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()

        val adapter = AssistancePointAdapter(
            emptyList(),
            { point ->
                // Editing a point closes the list and reopens the details form
                dialog.dismiss()
                point.location?.let { promptForAssistancePointDetails(it, point) }
            },
            { confirmDeletePoint(it) }
        )

        dialogBinding.assistancePointsRecyclerView.layoutManager = LinearLayoutManager(this)
        dialogBinding.assistancePointsRecyclerView.adapter = adapter

        // Sorting by eta means points without an eta field are left out of the results, as
        // Firestore omits documents missing an orderBy field.
        val query = db.collection("pilgrimages").document(activePilgrimageId!!).collection("assistance_points").orderBy("eta")
        query.addSnapshotListener { snapshots, e ->
            if (e != null) { Log.w("MainActivity", "Listen failed.", e); return@addSnapshotListener }
            // Each snapshot replaces the whole adapter list, so adds, edits and deletions appear
            // without a manual refresh.
            adapter.updateData(snapshots?.toObjects(AssistancePoint::class.java) ?: emptyList())
        }

        // The dialog closes before the picker opens; the chosen position returns through
        // addAssistancePointLauncher.
        dialogBinding.addNewPointButton.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, SelectLocationActivity::class.java)
            addAssistancePointLauncher.launch(intent)
        }

        dialogBinding.viewAllOnMapButton.setOnClickListener {
            // The query is read once more instead of reusing the listener's data, and the snapshot
            // goes to AssistancePointsSnapshotHandler together with the dialog.
            query.get()
                .addOnSuccessListener(AssistancePointsSnapshotHandler(this, dialog))
                .addOnFailureListener { Toast.makeText(this, "Error al cargar los puntos del mapa.", Toast.LENGTH_SHORT).show() }
        }

        dialog.show()
    }

    /**
     * Deletes by point.id under the active pilgrimage. The open list updates through its snapshot
     * listener, not through this callback.
     */
    private fun confirmDeletePoint(point: AssistancePoint) {
        AlertDialog.Builder(this)
            .setTitle("Confirmar Borrado")
            .setMessage("¿Estás seguro de que quieres eliminar el punto '${point.name}'?")
            .setPositiveButton("Sí, eliminar") { _, _ ->
                db.collection("pilgrimages").document(activePilgrimageId!!).collection("assistance_points").document(point.id)
                    .delete()
                    .addOnSuccessListener { Toast.makeText(this, "Punto eliminado.", Toast.LENGTH_SHORT).show() }
                    .addOnFailureListener { e -> Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Serves both add and edit. With existingPoint null it calls add(), and Firestore assigns a
     * new id; otherwise set() overwrites that document, so any fields other than name, location
     * and eta are not kept. The calendar starts at now, or at the point's eta when editing, and
     * both pickers change it in place.
     */
    fun promptForAssistancePointDetails(pointLocation: GeoPoint, existingPoint: AssistancePoint? = null) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(if (existingPoint == null) "Añadir Punto de Asistencia" else "Editar Punto de Asistencia")

        val dialogBinding = DialogAddAssistancePointBinding.inflate(layoutInflater)
        // Shared by the two pickers and the save button, so the saved Timestamp combines the last
        // chosen date with the last chosen time.
        val calendar = Calendar.getInstance()

        if (existingPoint != null) {
            dialogBinding.pointNameEditText.setText(existingPoint.name)
            existingPoint.eta?.toDate()?.let { calendar.time = it }
        }

        val updateDisplay = {
            dialogBinding.pointDateEditText.setText(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.time))
        }
        val updateTimeDisplay = {
            dialogBinding.pointTimeEditText.setText(SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time))
        }

        updateDisplay()
        updateTimeDisplay()

        dialogBinding.pointDateEditText.setOnClickListener {
            DatePickerDialog(this, { _, year, month, day ->
                calendar.set(year, month, day)
                updateDisplay()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        dialogBinding.pointTimeEditText.setOnClickListener {
            // The final true selects a 24-hour clock, matching the HH:mm display.
            TimePickerDialog(this, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                updateTimeDisplay()
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }

        builder.setView(dialogBinding.root)

        builder.setPositiveButton("Guardar") { _, _ ->
            val name = dialogBinding.pointNameEditText.text.toString().trim()
            // A blank name shows a toast and saves nothing. The standard button has already closed
            // the dialog, so the typed values are lost.
            if (name.isNotEmpty()) {
                val pointData = hashMapOf("name" to name, "location" to pointLocation, "eta" to Timestamp(calendar.time))
                val task = if (existingPoint == null) {
                    db.collection("pilgrimages").document(activePilgrimageId!!).collection("assistance_points").add(pointData)
                } else {
                    db.collection("pilgrimages").document(activePilgrimageId!!).collection("assistance_points").document(existingPoint.id)
                        .set(pointData)
                }
                task.addOnSuccessListener { Toast.makeText(this, "Punto guardado.", Toast.LENGTH_SHORT).show() }
                    .addOnFailureListener { e -> Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
            } else { Toast.makeText(this, "El nombre no puede estar vacío.", Toast.LENGTH_SHORT).show() }
        }
        builder.setNegativeButton("Cancelar", null)
        builder.show()
    }

    /**
     * Wires click handlers only; handleUIVisibility has already decided which buttons show and
     * calls this afterwards. isCreator receives the leader flag. Since this runs on every
     * snapshot, the document captured by the handlers is the latest one.
     */
    private fun setupActivePilgrimageButtons(
            pilgrimageId: String,
            pilgrimageDoc: DocumentSnapshot,
            isCreator: Boolean,
            isCoordinator: Boolean
    ) {
        // --- Buttons for every participant ---
        binding.leavePilgrimageButton.setOnClickListener { leavePilgrimage(pilgrimageId) }
        binding.requestAssistanceButton.setOnClickListener {
            showRequestAssistanceDialog(pilgrimageId)
        }
        binding.nextAssistancePointButton.setOnClickListener { findNextAssistancePoint(pilgrimageId) }

        // Event, attendee and assistance-point handlers are set only for the leader or a
        // coordinator.
        if (isCreator || isCoordinator) {
            // Buttons for Coordinator or Creator
            binding.addEventButton.setOnClickListener { showAddEventOptionsDialog(pilgrimageId) }
            binding.increaseAttendeesButton.setOnClickListener {
                showUpdateAttendeesDialog(pilgrimageId, true)
            }
            binding.decreaseAttendeesButton.setOnClickListener {
                showUpdateAttendeesDialog(pilgrimageId, false)
            }
            binding.addAssistancePointButton.setOnClickListener {
                showManageAssistancePointsDialog()
            }
        }

        if (isCreator) {
            // Buttons for Creator only
            binding.toggleLocationButton.setOnClickListener {
                // Tracking reads the endLocation and id from the document captured when this
                // handler was set.
                checkPermissionsAndToggleService(pilgrimageDoc)
            }
            binding.manageCoordinatorsButton.setOnClickListener { showManageUsersDialog() }
            binding.editPilgrimageButton.setOnClickListener {
                // PILGRIMAGE_ID tells CreatePilgrimageActivity to edit this pilgrimage rather than
                // create a new one.
                val intent =
                        Intent(this, CreatePilgrimageActivity::class.java).apply {
                            putExtra("PILGRIMAGE_ID", pilgrimageId) // Pass data for editing
                        }
                startActivity(intent)
            }
            binding.startPilgrimageButton.setOnClickListener {
                showConfirmationDialog(pilgrimageId, pilgrimageDoc)
            }
            binding.delegateLeaderButton.setOnClickListener { showDelegateLeaderDialog(pilgrimageId) }
            binding.finishPilgrimageButton.setOnClickListener { showFinishPilgrimageDialog(pilgrimageId) }
        }

    }

    /**
     * Every list starts empty and is filled later by queries. The event adapter created here has a
     * false flag and is replaced in loadActivePilgrimage.
     */
    private fun setupRecyclerViews() {
        pilgrimageAdapter =
                PilgrimageAdapter(emptyList()) { pilgrimage ->
                    val intent = Intent(this, PilgrimageDetailActivity::class.java)
                    intent.putExtra("PILGRIMAGE_ID", pilgrimage.id)
                    startActivity(intent)
                }
        binding.pilgrimagesRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.pilgrimagesRecyclerView.adapter = pilgrimageAdapter

        interventionAdapter = InterventionAdapter(emptyList())
        binding.interventionsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.interventionsRecyclerView.adapter = interventionAdapter

        coordinatorRequestAdapter =
                CoordinatorRequestAdapter(
                        emptyList(),
                        onApprove = { request -> approveRequest(request) },
                        onReject = { request -> rejectRequest(request) }
                )
        binding.coordinatorRequestsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.coordinatorRequestsRecyclerView.adapter = coordinatorRequestAdapter
        // Initialize Event History Adapter
    // Event tapped: Show the Resolve Alert Dialog
    eventHistoryAdapter =
        PilgrimageEventAdapter(emptyList(), false) { event->
            showResolveAlertDialog(event)
        }
        // The layout manager is set once; loadActivePilgrimage swaps in a new adapter on each
        // snapshot.
        binding.eventHistoryRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.eventHistoryRecyclerView.adapter = eventHistoryAdapter
    }

    /**
     * Quick actions on the list view pass null as the pilgrimage id, so point search and
     * assistance requests work without an active pilgrimage.
     */
    private fun setupClickListeners() {
        binding.logoutButton.setOnClickListener { signOut() }
        binding.editProfileButton.setOnClickListener {
            val intent = Intent(this, CreateProfileActivity::class.java)
            intent.putExtra("IS_EDIT_MODE", true)
            startActivity(intent)
        }
        binding.createPilgrimageButton.setOnClickListener {
            val intent = Intent(this, CreatePilgrimageActivity::class.java)
            // Opening through the launcher lets its callback hide the list when creation reports
            // RESULT_OK.
            createPilgrimageLauncher.launch(intent)
        }
        binding.individualPilgrimageButton.setOnClickListener { handleIndividualPilgrimageStart() }
        binding.quickNextAssistancePointButton.setOnClickListener {
            findNextAssistancePoint(null)
        }
        binding.quickRequestAssistanceButton.setOnClickListener {
            showRequestAssistanceDialog(null)
        }
        // The resolve button acts only while a general request id is set by the assistance
        // listener.
        binding.resolveAssistanceButton.setOnClickListener {
            activeGeneralAssistanceId?.let { resolveGeneralAssistance(it) }
        }
    }

    /**
     * Reads the profile once per start. A missing document sends the user to CreateProfileActivity
     * and closes this screen. Otherwise the name and role are stored before
     * loadUserPilgrimageStatus, so the visibility code finds the role set.
     */
    private fun checkUser() {
        val currentUser = auth.currentUser
        if (currentUser == null) return

        db.collection("users").document(currentUser.uid).get().addOnSuccessListener { document ->
            if (document.exists()) {
                userName = document.getString("fullName") ?: "Peregrino"
                userRole = document.getString("role")
                binding.welcomeTextView.text = "Bienvenido, $userName"
                loadUserPilgrimageStatus()
            } else {
                startActivity(Intent(this, CreateProfileActivity::class.java))
                finish()
            }
        }.addOnFailureListener {
            Toast.makeText(this, "Error al cargar datos del usuario.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Decides which main view appears. It removes both listeners first, so repeated calls do not
     * stack registrations. The listener fires again on any change to a matching pilgrimage, and
     * each time loadActivePilgrimage rebuilds the screen.
     */
    private fun loadUserPilgrimageStatus() {
        val currentUser = auth.currentUser ?: return

        pilgrimageListener?.remove()
        generalAssistanceListener?.remove()

        // Combining array-contains with an in filter on status restricts results to the user's
        // scheduled or running pilgrimages.
        pilgrimageListener =
                db.collection("pilgrimages")
                        .whereArrayContains("participants", currentUser.uid)
                        .whereIn("status", listOf("Programada", "En curso"))
                        .addSnapshotListener { snapshots, e ->
                            if (e != null) {
                                Log.w("MainActivity", "Listen failed for active pilgrimages.", e)
                                return@addSnapshotListener
                            }

                            if (snapshots != null && !snapshots.isEmpty) {
                                // Prefer a pilgrimage already in progress over a scheduled one
                                val activePilgrimageDoc =
                                        snapshots.documents.find {
                                            it.getString("status") == "En curso"
                                        }
                                                ?: snapshots.documents[0]
                                activePilgrimageId = activePilgrimageDoc.id
                                loadActivePilgrimage(activePilgrimageDoc.id, activePilgrimageDoc)
                            } else {
                                // With no active pilgrimage, the general assistance check runs,
                                // and when that finds nothing, the survey check follows.
                                checkForGeneralAssistance()
                            }
                        }
    }

    /**
     * Looks for one active general request of this user. If one exists, its card is shown; if not,
     * the id is cleared and the survey check runs. Each later change to the query result repeats
     * this choice.
     */
    private fun checkForGeneralAssistance() {
        val currentUser = auth.currentUser ?: return

        generalAssistanceListener?.remove()

        val query = db.collection("general_assistance_requests")
            .whereEqualTo("userId", currentUser.uid)
            .whereEqualTo("status", "active")
            .limit(1)

        // The listener stays registered, so resolving the request produces an empty snapshot that
        // moves the screen on to the survey check.
        generalAssistanceListener = query.addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.w("MainActivity", "Listen failed for general assistance.", e)
                return@addSnapshotListener
            }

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

    /**
     * Finds the user's most recently ended pilgrimage with status "Completa" by actualEndDateTime
     * and passes the result to LatestCompletedSurveyListener. If the query fails, the filter view
     * is shown instead. This mix of array-contains, equality and ordering on another field needs a
     * composite Firestore index.
     */
    private fun findLatestCompletedForSurvey() {
        val currentUser = auth.currentUser ?: return
        val query = db.collection("pilgrimages")
            .whereArrayContains("participants", currentUser.uid)
            .whereEqualTo("status", "Completa")
            .orderBy("actualEndDateTime", Query.Direction.DESCENDING)
            .limit(1)

        query.get()
            .addOnSuccessListener(LatestCompletedSurveyListener(currentUser, this))
            .addOnFailureListener { e ->
                Log.w("MainActivity", "Failed to check for completed pilgrimages.", e)
                showAvailablePilgrimagesView()
            }
    }

    /**
     * Runs on each snapshot of the active pilgrimage. It fills the header, follows the remaining
     * distance while running, and rebuilds the event adapter with the viewer's rights. It then
     * reloads coordination requests and history, sets button visibility, and listens for
     * delegation requests.
     */
    private fun loadActivePilgrimage(pilgrimageId: String, pilgrimageDoc: DocumentSnapshot) {
        showActivePilgrimageView()

        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
        val startDate = pilgrimageDoc.getTimestamp("startDateTime")?.toDate()
        val startDateString = startDate?.let { sdf.format(it) } ?: "N/A"
        val status = pilgrimageDoc.getString("status") ?: "N/A"

        binding.pilgrimageNameTextView.text = pilgrimageDoc.getString("name")
        binding.pilgrimageStatusTextView.text = "Estado: $status"
        // getLong returns null for a missing field, and the template then prints "N/A".
        binding.pilgrimageDetailsTextView.text = "• Inicia: $startDateString\n• Peregrinos esperados: ${pilgrimageDoc.getLong("expectedAttendees") ?: "N/A"}"

        if (status == "En curso") {
            binding.pilgrimageTotalAttendeesTextView.visibility = View.VISIBLE
            binding.pilgrimageTotalAttendeesTextView.text = "Peregrinos Totales: ${pilgrimageDoc.getLong("actualAttendees")}"
            // Listen for the remaining distance
            val locationRef = db.collection("pilgrimages").document(pilgrimageId).collection("live_data").document("leader_location")
            // remainingDistance is shown as km with one decimal. A document that exists but lacks
            // the field hides the distance row, while an absent document leaves the row as it was.
            locationRef.addSnapshotListener { snapshot, _ ->
                if (snapshot != null && snapshot.exists()) {
                    val distance = snapshot.getDouble("remainingDistance")
                    if (distance != null) {
                        binding.distanceContainer.visibility = View.VISIBLE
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

        // The leader flag compares the signed-in uid with the leaderId field.
        val isLeader = auth.currentUser?.uid == pilgrimageDoc.getString("leaderId")
        // as? checks only that the field is a List; element types are erased, so the String type
        // is assumed, not verified.
        val coordinators = pilgrimageDoc.get("coordinatorIds") as? List<String> ?: emptyList()
        val isCoordinator = coordinators.contains(auth.currentUser?.uid)
        
        // A new adapter per snapshot carries the current leader-or-coordinator flag; tapping an
        // event opens the resolve dialog.
        eventHistoryAdapter = PilgrimageEventAdapter(emptyList(), isLeader || isCoordinator) { event ->
            showResolveAlertDialog(event)
        }
        binding.eventHistoryRecyclerView.adapter = eventHistoryAdapter

        loadCoordinatorRequests(pilgrimageId)
        loadEventHistory(pilgrimageId, isLeader, isCoordinator)
        // handleUIVisibility runs before the coordination requests callback arrives, so that
        // callback can read manageCoordinatorsButton visibility to decide whether the requests
        // card shows.
        handleUIVisibility(status, isLeader, isCoordinator, pilgrimageId, pilgrimageDoc)
        
        // Start listening for delegation requests
        listenForDelegationRequests(pilgrimageId)
    }

    /**
     * Resets the optional controls to hidden, then reveals them from three inputs: whether the
     * pilgrimage is individual, the viewer's role, and the status. For example, a coordinator on a
     * running group pilgrimage sees add-event, assistance points and the live panel, but not
     * request assistance, finish or toggle.
     */
    private fun handleUIVisibility(status: String, isLeader: Boolean, isCoordinator: Boolean, pilgrimageId: String, doc: DocumentSnapshot) {
        // A pilgrimage without the isIndividual field is treated as a group pilgrimage.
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

            // Live panel, finish and toggle belong to a running pilgrimage; start and edit belong
            // to one not yet started.
            if (status == "En curso") {
                binding.liveStatusLayout.visibility = if (isManager) View.VISIBLE else View.GONE
                binding.finishPilgrimageButton.visibility = if (isLeader) View.VISIBLE else View.GONE
                binding.toggleLocationButton.visibility = if (isLeader) View.VISIBLE else View.GONE
            } else {
                binding.startPilgrimageButton.visibility = if (isLeader) View.VISIBLE else View.GONE
                binding.editPilgrimageButton.visibility = if (isLeader) View.VISIBLE else View.GONE
            }
        }
        
        // Handlers are wired after visibility is set, and the toggle text is refreshed last
        // because updateToggleButtonState reads the button's visibility.
        setupActivePilgrimageButtons(pilgrimageId, doc, isLeader, isCoordinator)
        
        // Update toggle button text
        updateToggleButtonState()
    }

    /**
     * Needs fine location and, from Android 13, notification permission. With everything granted
     * it toggles directly. Otherwise it clears any parked start so the permission callback takes
     * its resume path for activePilgrimageId.
     */
    fun checkPermissionsAndToggleService(pilgrimageDoc: DocumentSnapshot) {
        val permissionsNeeded = mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS)
        }

        val missingPermissions = permissionsNeeded.filter { permission ->
            ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isEmpty()) {
            toggleLocationService(pilgrimageDoc)
        } else {
            pilgrimageStartParams = null
            requestLocationServicePermissionLauncher.launch(missingPermissions.toTypedArray())
        }
    }
    
    /**
     * Decides by asking the bound service whether it is running; if not yet connected,
     * locationService is null and this branch starts the service. Start extras are PILGRIMAGE_ID
     * plus END_LOCATION_LAT and END_LOCATION_LNG, the latter two only when the document has an
     * endLocation.
     */
    fun toggleLocationService(pilgrimageDoc: DocumentSnapshot) {
        val serviceIntent = Intent(this, LocationService::class.java)
        if (locationService?.isServiceRunning() == true) {
            // stopService would leave a bound service running: the stop goes to the service itself.
            startService(serviceIntent.setAction(LocationService.ACTION_STOP))
            binding.toggleLocationButton.text = "Iniciar Transmisión de Ubicación"
        } else {
            serviceIntent.action = LocationService.ACTION_START
            serviceIntent.putExtra("PILGRIMAGE_ID", pilgrimageDoc.id)
            
            // Pass the end location to the service when the pilgrimage has one
            val endLocation = pilgrimageDoc.getGeoPoint("endLocation")
            if (endLocation != null) {
                serviceIntent.putExtra("END_LOCATION_LAT", endLocation.latitude)
                serviceIntent.putExtra("END_LOCATION_LNG", endLocation.longitude)
            }

            // The service is started in the foreground, which it must confirm with its own
            // notification; that is why notification permission is requested first.
            startForegroundService(serviceIntent)
            binding.toggleLocationButton.text = "Detener Transmisión de Ubicación"
        }
    }

    /**
     * Does nothing while the button is hidden, so callers set visibility before calling it.
     */
    private fun updateToggleButtonState() {
        if (binding.toggleLocationButton.visibility == View.VISIBLE) { // Only update if the toggle button is shown
            if (locationService?.isServiceRunning() == true) {
                binding.toggleLocationButton.text = "Detener Transmisión de Ubicación"
            } else {
                binding.toggleLocationButton.text = "Iniciar Transmisión de Ubicación"
            }
        }
    }

    /**
     * Parks the figures with null supports stored as 0; for example, a blank medical field saves
     * 0. If permissions are missing it requests them, and the grant callback, seeing the parked
     * figures, continues with proceedWithPilgrimageStart.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        
        val missingPermissions = permissions.filter { 
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED 
        }

        if (missingPermissions.isEmpty()) {
            proceedWithPilgrimageStart()
        } else {
            requestLocationServicePermissionLauncher.launch(missingPermissions.toTypedArray())
        }
    }

    /**
     * Takes and clears the parked figures before writing, so a late permission result finds
     * nothing and cannot start the pilgrimage twice. The casts rely on the keys and types set in
     * startPilgrimage.
     */
    private fun proceedWithPilgrimageStart() {
        val params = pilgrimageStartParams ?: return
        val pilgrimageId = params["pilgrimageId"] as String
        val attendees = params["attendees"] as Long
        val medical = params["medical"] as Long
        val police = params["police"] as Long
        val vehicles = params["vehicles"] as Long

        pilgrimageStartParams = null

        // Moves the pilgrimage to "En curso" with the confirmed figures and the current time; the
        // participants' snapshot listeners then show it as running.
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
                // After the status write succeeds, a started event is logged and the document is
                // read again for ProceedWithPilgrimageStartHandler.
                requestLocationAndLogEvent(pilgrimageId, "pilgrimage_started", "La peregrinación ha comenzado con $attendees peregrinos.", "")
                db.collection("pilgrimages").document(pilgrimageId).get().addOnSuccessListener(ProceedWithPilgrimageStartHandler(this))
            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "Error al iniciar: ${e.message}", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Starts reading the events subcollection immediately, because eventsRef.get() runs while the
     * listener is built. It then reads live_route and passes the pending events task, the
     * activity, the document reference and the id to FinishPilgrimageListener. A route read
     * failure only shows a toast.
     */
    private fun finishPilgrimage(pilgrimageId: String) {
        db.collection("pilgrimages").document(pilgrimageId).apply {
            val eventsRef = collection("events")
            val liveRouteRef = collection("live_data").document("live_route")
            liveRouteRef.get().addOnSuccessListener(FinishPilgrimageListener(eventsRef.get(), this@MainActivity, this, pilgrimageId)).addOnFailureListener { e ->
                Toast.makeText(this@MainActivity, "Error al obtener la ruta: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reads the author's profile first and gives PilgrimageEventWriter everything needed to write
     * the event; nothing is logged without a signed-in user. Status defaults to "" and location to
     * null.
     */
    private fun logPilgrimageEvent(pilgrimageId: String, eventType: String, description: String, status: String? = "", location: GeoPoint? = null) {
        auth.currentUser?.let { currentUser ->
            db.collection("users").document(currentUser.uid).get()
                .addOnSuccessListener(PilgrimageEventWriter(eventType, description, currentUser, status, location, this, pilgrimageId))
        }
    }

    /**
     * Collects a text description and stores it with a fixed prefix, then sends it with or without
     * coordinates depending on permission; where it goes is decided later from activePilgrimageId.
     */
    private fun showRequestAssistanceDialog(pilgrimageId: String?) {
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
                // Kept in a field because the permission callback, which cannot receive arguments,
                // needs the text.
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

    /**
     * Rechecks permission, which the lint suppression relies on. A null fix and a failed fix both
     * still send the request, without coordinates. The destination is the active pilgrimage's
     * events as an active assistance_request, or otherwise a general request.
     */
    @SuppressLint("MissingPermission")
    private fun getLocationAndLogAssistance() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location ->
                val geoPoint = location?.let { GeoPoint(it.latitude, it.longitude) }
                if (geoPoint != null) Toast.makeText(this, "Ubicación obtenida. Enviando solicitud...", Toast.LENGTH_SHORT).show()
                else Toast.makeText(this, "No se pudo obtener la ubicación. Enviando sin coordenadas.", Toast.LENGTH_SHORT).show()
                
                assistanceDescription?.let { description ->
                    activePilgrimageId?.let { pilgrimageId ->
                        logPilgrimageEvent(pilgrimageId, "assistance_request", description, "active", geoPoint)
                    } ?: logGeneralAssistance(description, geoPoint)
                }
            }
            .addOnFailureListener {
                Toast.makeText(this, "Error al obtener ubicación. Enviando sin coordenadas.", Toast.LENGTH_SHORT).show()
                assistanceDescription?.let { description ->
                    activePilgrimageId?.let { pilgrimageId ->
                        logPilgrimageEvent(pilgrimageId, "assistance_request", description, "active", null)
                    } ?: logGeneralAssistance(description, null)
                }
            }
    }

    /**
     * Reads the user's profile and gives GeneralAssistanceSnapshotHandler the user, text and
     * optional location to write the request.
     */
    private fun logGeneralAssistance(description: String, location: GeoPoint?) {
        auth.currentUser?.let { currentUser ->
            db.collection("users").document(currentUser.uid).get()
                .addOnSuccessListener(GeneralAssistanceSnapshotHandler(currentUser, description, location, this))
        }
    }

    private fun signOut() {
        // The tracking service is stopped before sign-out, and only if it is running. stopService
        // would leave the bound service transmitting: the stop goes to the service itself.
        if (locationService?.isServiceRunning() == true) startService(Intent(this, LocationService::class.java).setAction(LocationService.ACTION_STOP))
        // Sign-out happens before navigating, so AuthActivity starts with no current user.
        auth.signOut()
        goToAuthActivity()
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the back stack so Back cannot return here, and finish()
     * ends this instance too.
     */
    private fun goToAuthActivity() {
        val intent = Intent(this, AuthActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
        startActivity(intent); finish()
    }

    /**
     * Each level's choice fills and shows the next level and clears the levels below it. The same
     * update methods serve the individual-start dialog when given its binding.
     */
    private fun setupFilterListeners() {
        // Cargar países automáticamente
        val countries = resources.getStringArray(R.array.countries_latam)
        binding.countryFilterAutoComplete.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries))

        // The text is read after a dropdown pick; typed text that is never picked does not
        // cascade.
        binding.countryFilterAutoComplete.setOnItemClickListener { _, _, _, _ -> updateProvinces(binding.countryFilterAutoComplete.text.toString()) }
        binding.provinceFilterAutoComplete.setOnItemClickListener { _, _, _, _ -> updateDepartments(binding.provinceFilterAutoComplete.text.toString()) }
        binding.departmentFilterAutoComplete.setOnItemClickListener { _, _, _, _ -> updateMunicipalities(binding.departmentFilterAutoComplete.text.toString()) }
        binding.municipalityFilterAutoComplete.setOnItemClickListener { _, _, _, _ -> updateLocalities(binding.municipalityFilterAutoComplete.text.toString()) }

        binding.searchButton.setOnClickListener { applyFiltersAndLoad() }

        // Reset also hides the lower levels and the results, returning the screen to its
        // first-search state.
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

    /**
     * A country is required; Argentina additionally needs a province and Salta a department, the
     * levels whose lists come from fixed resources. Blank lower fields add no filter. For example,
     * Argentina, Salta and one department give three origin filters on top of status and
     * isIndividual.
     */
    private fun applyFiltersAndLoad() {
        val selectedCountry = binding.countryFilterAutoComplete.text.toString().trim()
        val selectedProvince = binding.provinceFilterAutoComplete.text.toString().trim()
        val selectedDepartment = binding.departmentFilterAutoComplete.text.toString().trim()
        val selectedMunicipality = binding.municipalityFilterAutoComplete.text.toString().trim()
        val selectedLocality = binding.localityFilterAutoComplete.text.toString().trim()

        if (selectedCountry.isEmpty()) {
            Toast.makeText(this, "Por favor, selecciona al menos un país para buscar.", Toast.LENGTH_LONG).show()
            return
        }

        if (selectedCountry == "Argentina" && selectedProvince.isEmpty()) {
            Toast.makeText(this, "Si el país es Argentina, debes seleccionar una provincia.", Toast.LENGTH_LONG).show()
            return
        }

        if (selectedProvince == "Salta" && selectedDepartment.isEmpty()) {
            Toast.makeText(this, "Si la provincia es Salta, debes seleccionar un departamento.", Toast.LENGTH_LONG).show()
            return
        }

        // Only group pilgrimages that are scheduled or running can be found here.
        var query: Query = db.collection("pilgrimages")
            .whereIn("status", listOf("Programada", "En curso"))
            .whereEqualTo("isIndividual", false)

        // Construir la consulta secuencialmente
        if (selectedCountry.isNotEmpty()) {
            query = query.whereEqualTo("originCountry", selectedCountry)
        }
        if (selectedProvince.isNotEmpty()) {
            query = query.whereEqualTo("originProvince", selectedProvince)
        }
        if (selectedDepartment.isNotEmpty()) {
            query = query.whereEqualTo("originDepartment", selectedDepartment)
        }
        if (selectedMunicipality.isNotEmpty()) {
            query = query.whereEqualTo("originMunicipality", selectedMunicipality)
        }
        if (selectedLocality.isNotEmpty()) {
            // The locality is matched against the originLocalidad field, the name the pilgrimage
            // documents use.
            query = query.whereEqualTo("originLocalidad", selectedLocality)
        }

        // Each search replaces the adapter's list. An empty result hides the list and shows the
        // "no pilgrimages" text.
        query.get()
            .addOnSuccessListener { documents ->
                val pilgrimages = documents.toObjects(Pilgrimage::class.java)
                pilgrimageAdapter.updateData(pilgrimages)
                binding.pilgrimagesRecyclerView.visibility = if (pilgrimages.isEmpty()) View.GONE else View.VISIBLE
                binding.noPilgrimageTextView.visibility = if (pilgrimages.isEmpty()) View.VISIBLE else View.GONE
            }
            .addOnFailureListener { exception ->
                Toast.makeText(this, "Error al cargar peregrinaciones: ${exception.message}", Toast.LENGTH_LONG).show()
                Log.e("MainActivity", "Error en consulta de peregrinaciones", exception)
            }
    }

    /**
     * With dialogBinding null it works on the activity's filter fields, otherwise on the dialog's.
     * A new country clears all lower text and hides the lower levels; only "Argentina" loads
     * provinces and shows that field.
     */
    private fun updateProvinces(country: String, dialogBinding: DialogCreateIndividualPilgrimageBinding? = null) {
        val provinceAutoComplete = dialogBinding?.provinceAutoComplete ?: binding.provinceFilterAutoComplete
        val departmentAutoComplete = dialogBinding?.departmentAutoComplete ?: binding.departmentFilterAutoComplete
        val municipalityAutoComplete = dialogBinding?.municipalityAutoComplete ?: binding.municipalityFilterAutoComplete
        val localityAutoComplete = dialogBinding?.localityAutoComplete ?: binding.localityFilterAutoComplete

        // Usar los InputLayouts del diálogo si dialogBinding no es nulo, o los de la actividad si es el filtro
        val provinceInputLayout = dialogBinding?.provinceInputLayout ?: binding.provinceFilterLayout
        val departmentInputLayout = dialogBinding?.departmentInputLayout ?: binding.departmentFilterLayout
        val municipalityInputLayout = dialogBinding?.municipalityInputLayout ?: binding.municipalityFilterLayout
        val localityInputLayout = dialogBinding?.localityInputLayout ?: binding.localityFilterLayout

        provinceAutoComplete.text.clear()
        departmentAutoComplete.text.clear()
        municipalityAutoComplete.text.clear()
        localityAutoComplete.text.clear()

        if (country == "Argentina") {
            val provincesArray = resources.getStringArray(R.array.provinces_argentina)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, provincesArray)
            provinceAutoComplete.setAdapter(adapter)
            provinceInputLayout.visibility = View.VISIBLE
        } else {
            provinceInputLayout.visibility = View.GONE // Ocultar si no es Argentina
        }
        // Siempre ocultar los otros al cambiar de país
        departmentInputLayout.visibility = View.GONE
        municipalityInputLayout.visibility = View.GONE
        localityInputLayout.visibility = View.GONE
    }

    /**
     * Clears the department and lower fields; only "Salta" has a department list, so any other
     * province leaves the department field hidden.
     */
    private fun updateDepartments(province: String, dialogBinding: DialogCreateIndividualPilgrimageBinding? = null) {
        val departmentAutoComplete = dialogBinding?.departmentAutoComplete ?: binding.departmentFilterAutoComplete
        val municipalityAutoComplete = dialogBinding?.municipalityAutoComplete ?: binding.municipalityFilterAutoComplete
        val localityAutoComplete = dialogBinding?.localityAutoComplete ?: binding.localityFilterAutoComplete
        val departmentInputLayout = dialogBinding?.departmentInputLayout ?: binding.departmentFilterLayout
        val municipalityInputLayout = dialogBinding?.municipalityInputLayout ?: binding.municipalityFilterLayout
        val localityInputLayout = dialogBinding?.localityInputLayout ?: binding.localityFilterLayout

        departmentAutoComplete.text.clear()
        municipalityAutoComplete.text.clear()
        localityAutoComplete.text.clear()

        if (province == "Salta") { // Solo Salta tiene departamentos definidos
            val departmentsArray = resources.getStringArray(R.array.departments_salta)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, departmentsArray)
            departmentAutoComplete.setAdapter(adapter)
            departmentInputLayout.visibility = View.VISIBLE
        } else {
            departmentInputLayout.visibility = View.GONE
        }
        municipalityInputLayout.visibility = View.GONE
        localityInputLayout.visibility = View.GONE
    }

    /**
     * The array name is built from the department, for example "Gral. Roca" becomes "Gral._Roca",
     * then "Gral_Roca", then "municipalities_gral_roca". getIdentifier returns 0 when no such
     * array exists, and the field stays hidden.
     */
    private fun updateMunicipalities(department: String, dialogBinding: DialogCreateIndividualPilgrimageBinding? = null) {
        val municipalityAutoComplete = dialogBinding?.municipalityAutoComplete ?: binding.municipalityFilterAutoComplete
        val localityAutoComplete = dialogBinding?.localityAutoComplete ?: binding.localityFilterAutoComplete
        val municipalityInputLayout = dialogBinding?.municipalityInputLayout ?: binding.municipalityFilterLayout
        val localityInputLayout = dialogBinding?.localityInputLayout ?: binding.localityFilterLayout

        municipalityAutoComplete.text.clear()
        localityAutoComplete.text.clear()

        val formattedDepartmentName = department.replace(" ", "_").replace(".", "").lowercase(Locale.ROOT)
        val municipalitiesArrayName = "municipalities_$formattedDepartmentName"
        val resourceId = resources.getIdentifier(municipalitiesArrayName, "array", packageName)

        if (resourceId != 0) {
            val municipalitiesArray = resources.getStringArray(resourceId)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, municipalitiesArray)
            municipalityAutoComplete.setAdapter(adapter)
            municipalityInputLayout.visibility = View.VISIBLE
        } else {
            municipalityInputLayout.visibility = View.GONE
        }
        localityInputLayout.visibility = View.GONE
    }

    /**
     * Uses the same naming rule with the "localities_" prefix; for example "San Martin" looks up
     * "localities_san_martin", and a missing array hides the field.
     */
    private fun updateLocalities(municipality: String, dialogBinding: DialogCreateIndividualPilgrimageBinding? = null) {
        val localityAutoComplete = dialogBinding?.localityAutoComplete ?: binding.localityFilterAutoComplete
        val localityInputLayout = dialogBinding?.localityInputLayout ?: binding.localityFilterLayout
        localityAutoComplete.text.clear()

        val formattedMunicipalityName = municipality.replace(" ", "_").replace(".", "").lowercase(Locale.ROOT)
        val localitiesArrayName = "localities_$formattedMunicipalityName"
        val resourceId = resources.getIdentifier(localitiesArrayName, "array", packageName)

        if (resourceId != 0) {
            val localitiesArray = resources.getStringArray(resourceId)
            val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, localitiesArray)
            localityAutoComplete.setAdapter(adapter)
            localityInputLayout.visibility = View.VISIBLE
        } else {
            localityInputLayout.visibility = View.GONE
        }
    }
    /**
     * Only the confirmed choice calls finishPilgrimage; cancelling writes nothing.
     */
    private fun showFinishPilgrimageDialog(pilgrimageId: String) {
        AlertDialog.Builder(this)
            .setTitle("Finalizar Peregrinación")
            .setMessage("¿Estás seguro de que quieres marcar esta peregrinación como 'Completa'? Esta acción no se puede deshacer.")
            .setPositiveButton("Sí, finalizar") { _, _ ->
                finishPilgrimage(pilgrimageId)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Prefills the real figures from the planned fields, using 0 where a field is missing.
     * Attendees must parse as a number or nothing starts; blank or non-numeric support fields pass
     * as null and become 0 in startPilgrimage.
     */
    private fun showConfirmationDialog(pilgrimageId: String, pilgrimageDoc: DocumentSnapshot) {
        val dialogBinding = DialogConfirmStartBinding.inflate(LayoutInflater.from(this))

        dialogBinding.realAttendeesEditText.setText((pilgrimageDoc.getLong("expectedAttendees") ?: 0).toString())
        dialogBinding.realMedicalEditText.setText((pilgrimageDoc.getLong("medicalSupport") ?: 0).toString())
        dialogBinding.realPoliceEditText.setText((pilgrimageDoc.getLong("policeSupport") ?: 0).toString())
        dialogBinding.realVehiclesEditText.setText((pilgrimageDoc.getLong("vehicleSupport") ?: 0).toString())

        AlertDialog.Builder(this)
            .setTitle("Confirmar Inicio de Peregrinación")
            .setView(dialogBinding.root)
            .setPositiveButton("Confirmar e Iniciar") { _, _ ->
                val attendees = dialogBinding.realAttendeesEditText.text.toString().toLongOrNull()
                if (attendees == null) {
                    Toast.makeText(this, "La cantidad de peregrinos es obligatoria.", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                val medical = dialogBinding.realMedicalEditText.text.toString().toLongOrNull()
                val police = dialogBinding.realPoliceEditText.text.toString().toLongOrNull()
                val vehicles = dialogBinding.realVehiclesEditText.text.toString().toLongOrNull()
                startPilgrimage(pilgrimageId, attendees, medical, police, vehicles)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Switches to the active-pilgrimage cards; the event history card may be hidden again by
     * loadEventHistory when there are no events.
     */
    private fun showActivePilgrimageView() {
        binding.generalAssistanceCard.visibility = View.GONE
        binding.availablePilgrimagesContainer.visibility = View.GONE
        binding.activePilgrimageCard.visibility = View.VISIBLE
        binding.eventHistoryCard.visibility = View.VISIBLE
    }

    /**
     * Hides the other views and shows the request. The status is capitalised for display, for
     * example "active" becomes "Active", and the interventions list replaces the adapter's data.
     */
    private fun showGeneralAssistanceView(request: GeneralAssistanceRequest) {
        binding.activePilgrimageCard.visibility = View.GONE
        binding.availablePilgrimagesContainer.visibility = View.GONE
        binding.eventHistoryCard.visibility = View.GONE
        binding.coordinatorRequestsCard.visibility = View.GONE

        binding.generalAssistanceCard.visibility = View.VISIBLE
        binding.assistanceStatusTextView.text = "Estado: ${request.status.replaceFirstChar { it.uppercase() }}"
        binding.assistanceDescriptionTextView.text = request.description
        interventionAdapter.updateData(request.interventions)
    }

    /**
     * Once the status becomes "resolved", the query on "active" drops the document, and its
     * listener then clears the id and runs the survey check.
     */
    private fun resolveGeneralAssistance(requestId: String) {
        db.collection("general_assistance_requests").document(requestId)
            .update("status", "resolved")
            .addOnSuccessListener {
                Toast.makeText(this, "Solicitud marcada como solucionada.", Toast.LENGTH_SHORT).show()
            }
            .addOnFailureListener {
                Toast.makeText(this, "Error: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Internal so that handler classes in this module can reach it. It shows the search view,
     * offers pilgrimage creation only to the "coordinador" role, and stops delegation watching.
     */
    internal fun showAvailablePilgrimagesView() {
        binding.activePilgrimageCard.visibility = View.GONE
        binding.eventHistoryCard.visibility = View.GONE
        binding.coordinatorRequestsCard.visibility = View.GONE
        binding.generalAssistanceCard.visibility = View.GONE
        delegationListener?.remove()
        binding.availablePilgrimagesContainer.visibility = View.VISIBLE
        binding.createPilgrimageButton.visibility = if (userRole == "coordinador") View.VISIBLE else View.GONE

        // The location service is stopped only when it reports that it is running; being bound,
        // it is stopped through its own ACTION_STOP.
        if (locationService?.isServiceRunning() == true) {
            startService(Intent(this, LocationService::class.java).setAction(LocationService.ACTION_STOP))
        }
    }

    /**
     * Listens to the latest 50 events, newest first. Viewers who are neither leader nor
     * coordinator have the listed private types filtered out, and the card hides when nothing
     * remains.
     */
    private fun loadEventHistory(pilgrimageId: String, isLeader: Boolean, isCoordinator: Boolean) {
        var query = db.collection("pilgrimages")
            .document(pilgrimageId)
            .collection("events")
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .limit(50)

        if (!isLeader && !isCoordinator) {
            val privateEventTypes = listOf(
                "alert",
                "assistance_request",
                "alert_resolved",
                "coordinator_approved",
                "coordinator_rejected",
                "coordinator_promoted",
                "user_left",
                "leader_changed",
                "delegation_request",
                "police_escort_started",
                "police_escort_finished"
            )
            // A not-in filter also leaves out events that have no type field at all.
            query = query.whereNotIn("type", privateEventTypes)
        }

        query.addSnapshotListener { snapshots, e ->
            if (e != null) return@addSnapshotListener
            val events = snapshots?.toObjects(PilgrimageEvent::class.java) ?: emptyList()
            eventHistoryAdapter.updateData(events)
            binding.eventHistoryCard.visibility = if (events.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Police escort events get a fixed confirmation that stores a standard resolution text; other
     * events require a non-empty written solution.
     */
    private fun showResolveAlertDialog(event: PilgrimageEvent) {
        val builder = AlertDialog.Builder(this)
        if (event.type == "police_escort_started") {
            builder.setTitle("Finalizar Acompañamiento")
                .setMessage("¿Confirmas la finalización de este acompañamiento policial?")
                .setPositiveButton("Sí, Finalizar") { _, _ -> resolveAlertInFirestore(event, "Finalización de Acompañamiento Policial") }
        } else {
            builder.setTitle("Resolver Alerta")
            val input = EditText(this)
            input.hint = "Describe la solución..."
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            input.minLines = 2
            builder.setView(input)
            builder.setPositiveButton("Guardar Solución") { _, _ ->
                val resolution = input.text.toString().trim()
                if (resolution.isNotEmpty()) {
                    resolveAlertInFirestore(event, resolution)
                } else {
                    Toast.makeText(this, "La descripción de la solución no puede estar vacía.", Toast.LENGTH_SHORT).show()
                }
            }
        }
        builder.setNegativeButton("Cancelar", null)
        builder.show()
    }

    /**
     * Appends the resolution to the stored description, for example "X" with "Y" becomes
     * "X\n\nSolución: Y", and marks the event resolved. It then logs a follow-up: escorts become
     * police_escort_finished, which calculatePoliceCoverage pairs with the start, and other events
     * become alert_resolved.
     */
    private fun resolveAlertInFirestore(event: PilgrimageEvent, resolution: String) {
        // Without an active pilgrimage there is no events collection to write to, so nothing
        // happens.
        val pilgrimageId = activePilgrimageId ?: return
        val eventRef = db.collection("pilgrimages").document(pilgrimageId).collection("events").document(event.id)
        val newDescription = "${event.description}\n\nSolución: $resolution"

        val finalLogEventType: String
        val finalLogDescription: String

        if (event.type == "police_escort_started") {
            finalLogEventType = "police_escort_finished"
            finalLogDescription = "Finalizó el acompañamiento policial."
        } else {
            finalLogEventType = "alert_resolved"
            finalLogDescription = "La alerta sobre '${event.description}' fue solucionada."
        }

        eventRef.update(mapOf("status" to "resolved", "resolution" to resolution, "description" to newDescription))
            .addOnSuccessListener {
                Toast.makeText(this, "Alerta marcada como solucionada.", Toast.LENGTH_SHORT).show()
                requestLocationAndLogEvent(pilgrimageId, finalLogEventType, finalLogDescription, "")
            }
            .addOnFailureListener { e -> Toast.makeText(this, "Error al resolver la alerta: ${e.message}", Toast.LENGTH_SHORT).show() }
    }

    /**
     * Non-numeric, zero or negative input is ignored. The button chooses the sign, for example 5
     * on the decrease dialog becomes -5.
     */
    private fun showUpdateAttendeesDialog(pilgrimageId: String, isIncrease: Boolean) {
        val dialogBinding = DialogUpdateAttendeesBinding.inflate(LayoutInflater.from(this))
        dialogBinding.updateAttendeesTitle.text = if (isIncrease) "Aumentar Asistentes" else "Restar Asistentes"

        AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setPositiveButton("Confirmar") { _, _ ->
                val countStr = dialogBinding.attendeesCountEditText.text.toString()
                val amount = countStr.toLongOrNull() ?: 0L
                if (amount > 0) {
                    val change = if (isIncrease) amount else -amount
                    updateUserCount(pilgrimageId, change)
                }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * The index of the chosen option selects the dialog: 0 opens a general event, 1 opens an
     * alert.
     */
    private fun showAddEventOptionsDialog(pilgrimageId: String) {
        val options = arrayOf<CharSequence>("Evento General", "Crear Alerta")
        AlertDialog.Builder(this)
            .setTitle("Seleccionar Tipo de Evento")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> showAddEventDialog(pilgrimageId)
                    1 -> showCreateAlertDialog(pilgrimageId)
                }
            }
            .show()
    }

    /**
     * isNotBlank rejects whitespace-only text, but the description is stored untrimmed. General
     * events are logged as custom_event with an empty status.
     */
    private fun showAddEventDialog(pilgrimageId: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Añadir Evento General")
        val input = EditText(this)
        input.hint = "Describe el evento (ej. 'Punto de descanso')"
        input.inputType = InputType.TYPE_CLASS_TEXT
        builder.setView(input)
        builder.setPositiveButton("Añadir") { _, _ ->
            val description = input.text.toString()
            if (description.isNotBlank()) {
                requestLocationAndLogEvent(pilgrimageId, "custom_event", description, "")
            } else {
                Toast.makeText(this, "La descripción no puede estar vacía.", Toast.LENGTH_SHORT).show()
            }
        }
        builder.setNegativeButton("Cancelar", null)
        builder.show()
    }

    /**
     * The spinner entry equal to policeEscortString switches the form to area and resources, both
     * required. Other types use optional person fields. Alerts are logged as "alert" with status
     * "active"; for example, a type with only a phone number yields "¡ALERTA: <type>!\nContacto:
     * <phone>". countAlerts later reads the type back from between "¡ALERTA: " and the next "!".
     */
    private fun showCreateAlertDialog(pilgrimageId: String) {
        val dialogBinding = DialogCreateAlertBinding.inflate(LayoutInflater.from(this))
        val alertTypes = resources.getStringArray(R.array.alert_types)
        val spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, alertTypes)
        dialogBinding.alertTypeSpinner.adapter = spinnerAdapter

        val policeEscortString = "Inicio de Acompañamiento Policial"
        // Show only the fields that apply to the selected alert type
        dialogBinding.alertTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val isPoliceEscort = alertTypes[position] == policeEscortString
                val policeVisibility = if (isPoliceEscort) View.VISIBLE else View.GONE
                val alertVisibility = if (isPoliceEscort) View.GONE else View.VISIBLE
                dialogBinding.policeAreaEditText.visibility = policeVisibility
                dialogBinding.policeResourcesEditText.visibility = policeVisibility
                dialogBinding.alertNameEditText.visibility = alertVisibility
                dialogBinding.alertDniEditText.visibility = alertVisibility
                dialogBinding.alertPhoneEditText.visibility = alertVisibility
                dialogBinding.alertDetailsEditText.visibility = alertVisibility
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setPositiveButton("Crear Alerta") { _, _ ->
                val alertType = dialogBinding.alertTypeSpinner.selectedItem.toString()
                var description: String
                val eventType: String

                if (alertType == policeEscortString) {
                    val area = dialogBinding.policeAreaEditText.text.toString().trim()
                    // This local resources value shadows the activity's resources property within
                    // this branch.
                    val resources = dialogBinding.policeResourcesEditText.text.toString().trim()
                    if (area.isEmpty() || resources.isEmpty()) {
                        Toast.makeText(this, "Área y cantidad de recursos son obligatorios.", Toast.LENGTH_SHORT).show()
                        return@setPositiveButton
                    }
                    description = "Acompañamiento Policial: Inicia.\nÁrea a Cargo: $area\nRecursos: $resources"
                    eventType = "police_escort_started"
                } else {
                    val name = dialogBinding.alertNameEditText.text.toString().trim()
                    val dni = dialogBinding.alertDniEditText.text.toString().trim()
                    val contact = dialogBinding.alertPhoneEditText.text.toString().trim()
                    val details = dialogBinding.alertDetailsEditText.text.toString().trim()
                    description = "¡ALERTA: $alertType!\n"
                    if(name.isNotEmpty()) description += "Persona: $name\n"
                    if(dni.isNotEmpty()) description += "DNI: $dni\n"
                    if(contact.isNotEmpty()) description += "Contacto: $contact\n"
                    if(details.isNotEmpty()) description += "Detalles: $details"
                    eventType = "alert"
                }
                // trim drops the trailing newline left when the last optional field added was not
                // the details field.
                requestLocationAndLogEvent(pilgrimageId, eventType, description.trim(), "active")
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Logs at once with the current position if permitted; otherwise it parks the event in the
     * temp fields and asks, and the prompt callback logs with or without coordinates.
     */
    fun requestLocationAndLogEvent(pilgrimageId: String, eventType: String, description: String, status: String?) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            logEventWithCurrentLocation(pilgrimageId, eventType, description, status)
        } else {
            tempPilgrimageIdForPermission = pilgrimageId
            tempEventTypeForPermission = eventType
            tempEventDescriptionForPermission = description
            tempEventStatusForPermission = status
            requestEventLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * Rechecks permission because the caller may be a prompt result. A null fix logs without
     * coordinates silently, while a failed fix also shows a toast.
     */
    private fun logEventWithCurrentLocation(pilgrimageId: String, eventType: String, description: String, status: String?) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            logPilgrimageEvent(pilgrimageId, eventType, description, status, null)
            return
        }

        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location ->
                val locationPoint = if (location != null) GeoPoint(location.latitude, location.longitude) else null
                logPilgrimageEvent(pilgrimageId, eventType, description, status, locationPoint)
            }
            .addOnFailureListener {
                Toast.makeText(this, "No se pudo obtener la ubicación. Evento registrado sin coordenadas.", Toast.LENGTH_SHORT).show()
                logPilgrimageEvent(pilgrimageId, eventType, description, status, null)
            }
    }

    /**
     * Reads the coordinator ids afresh. With none, it offers promotion instead. Otherwise it loads
     * those users' profiles by document id for DelegateLeaderSnapshotHandler.
     */
    private fun showDelegateLeaderDialog(pilgrimageId: String) {
        db.collection("pilgrimages").document(pilgrimageId).get().addOnSuccessListener { document ->
            if (!document.exists()) return@addOnSuccessListener
            val coordinatorIds = (document.get("coordinatorIds") as? List<String>) ?: emptyList()

            if (coordinatorIds.isEmpty()) {
                AlertDialog.Builder(this)
                    .setTitle("No hay Coordinadores")
                    .setMessage("Para delegar el liderazgo, primero debes ascender a un peregrino al rol de coordinador.")
                    .setPositiveButton("Ascender Peregrino") { _, _ ->
                        showManageUsersDialog()
                    }
                    .setNegativeButton("Cancelar", null)
                    .show()
                return@addOnSuccessListener
            }

            db.collection("users").whereIn(FieldPath.documentId(), coordinatorIds).get()
                .addOnSuccessListener(DelegateLeaderSnapshotHandler(this, pilgrimageId))
        }
    }

    /**
     * The request document's id is the target's uid, so a second request to the same coordinator
     * replaces the first. The target's listenForDelegationRequests watches exactly that document.
     */
    fun delegateLeadership(pilgrimageId: String, newLeaderId: String) {
        val currentLeaderId = auth.currentUser?.uid ?: return
        val request = hashMapOf(
            "from" to currentLeaderId,
            "to" to newLeaderId,
            "status" to "pending",
            "timestamp" to Timestamp.now()
        )
        db.collection("pilgrimages").document(pilgrimageId)
            .collection("delegation_requests").document(newLeaderId).set(request)
            .addOnSuccessListener {
                Toast.makeText(this, "Solicitud de delegación enviada.", Toast.LENGTH_SHORT).show()
                requestLocationAndLogEvent(pilgrimageId, "delegation_request", "Se envió una solicitud para delegar el liderazgo.", "")
            }
            .addOnFailureListener { e -> Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
    }

    /**
     * Adjusts actualAttendees inside a transaction, so concurrent changes do not overwrite one
     * another; Firestore may rerun the function on contention. The returned count, written or
     * unchanged, reaches UpdateUserCountCallback with the requested change. For example, 10 with
     * change -3 writes and returns 7.
     */
    private fun updateUserCount(pilgrimageId: String, change: Long) {
        val pilgrimageRef = db.collection("pilgrimages").document(pilgrimageId)
        db.runTransaction { transaction ->
            val snapshot = transaction.get(pilgrimageRef)
            val actualAttendees = snapshot.getLong("actualAttendees") ?: 0L
            val newCount = actualAttendees + change
            // Never let the attendee count drop below zero
            if (newCount < 0) {
                // The count is returned without writing. For example, 0 + (-1) stays 0, yet the
                // callback below still reports "Restaron" with the unchanged total.
                return@runTransaction actualAttendees
            }
            transaction.update(pilgrimageRef, "actualAttendees", newCount)
            newCount
        }.addOnSuccessListener(UpdateUserCountCallback(change, this, pilgrimageId))
            .addOnFailureListener { e -> Toast.makeText(this, "Error al actualizar: ${e.message}", Toast.LENGTH_SHORT).show() }
    }

    /**
     * Listens to pending coordination requests. requestId and pilgrimageId are filled from the
     * document id and the argument so approve and reject can address the document. The card shows
     * only when the leader-only manage button is visible and at least one request is pending.
     */
    private fun loadCoordinatorRequests(pilgrimageId: String) {
        db.collection("pilgrimages").document(pilgrimageId)
            .collection("coordination_requests")
            .whereEqualTo("status", "pending")
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    return@addSnapshotListener
                }

                val requests = snapshots?.map { doc ->
                    val request = doc.toObject(CoordinatorRequest::class.java)
                    request.copy(requestId = doc.id, pilgrimageId = pilgrimageId)
                } ?: emptyList()

                coordinatorRequestAdapter.updateData(requests)

                if (binding.manageCoordinatorsButton.visibility == View.VISIBLE && requests.isNotEmpty()) {
                    binding.coordinatorRequestsCard.visibility = View.VISIBLE
                } else {
                    binding.coordinatorRequestsCard.visibility = View.GONE
                }
            }
    }

    /**
     * ApproveRequestTransaction performs the writes; success shows a toast and logs
     * coordinator_approved.
     */
    private fun approveRequest(request: CoordinatorRequest) {
        val requestRef = db.collection("pilgrimages").document(request.pilgrimageId).collection("coordination_requests").document(request.requestId)

        db.runTransaction(ApproveRequestTransaction(requestRef, this, request))
            .addOnSuccessListener {
                Toast.makeText(this, "${request.requesterName} ahora es coordinador.", Toast.LENGTH_SHORT).show()
                requestLocationAndLogEvent(request.pilgrimageId, "coordinator_approved", "${request.requesterName} fue aprobado como coordinador.", "")
            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "Error al aprobar: ${e.message}", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Marks the request rejected, which removes it from the pending query and the card, then logs
     * coordinator_rejected.
     */
    private fun rejectRequest(request: CoordinatorRequest) {
        db.collection("pilgrimages").document(request.pilgrimageId)
            .collection("coordination_requests").document(request.requestId)
            .update("status", "rejected")
            .addOnSuccessListener {
                Toast.makeText(this, "Solicitud de ${request.requesterName} rechazada.", Toast.LENGTH_SHORT).show()
                requestLocationAndLogEvent(request.pilgrimageId, "coordinator_rejected", "La solicitud de ${request.requesterName} fue rechazada.", "")
            }
    }

    /**
     * A group leader may leave only while some coordinator other than themselves exists. all() on
     * an empty list is true, so coordinators [] or [leader] block, while [leader, other] allows.
     * Individual pilgrimages are deleted instead. Leaving a group removes the uid from both
     * arrays, and arrayRemove of an absent value changes nothing.
     */
    private fun leavePilgrimage(pilgrimageId: String) {
        val currentUserId = auth.currentUser?.uid ?: return
        val pilgrimageRef = db.collection("pilgrimages").document(pilgrimageId)

        // Check if leader is trying to leave
        pilgrimageRef.get().addOnSuccessListener { pilgrimage ->
            if (!pilgrimage.exists()) {
                Toast.makeText(this, "No se encontró la peregrinación.", Toast.LENGTH_SHORT).show()
                return@addOnSuccessListener
            }

            val isIndividual = pilgrimage.getBoolean("isIndividual") ?: false
            val currentLeaderId = pilgrimage.getString("leaderId")
            val coordinatorIds = (pilgrimage.get("coordinatorIds") as? List<String>) ?: emptyList()

            if (currentUserId == currentLeaderId && !isIndividual) {
                // User is the leader. Check if there's anyone to delegate to.
                if (coordinatorIds.all { it == currentUserId }) {
                    // No other coordinators, leader cannot leave
                    AlertDialog.Builder(this)
                        .setTitle("No puedes abandonar")
                        .setMessage("Eres el líder y no hay otros coordinadores. Debes delegar el liderazgo antes de poder abandonar.")
                        .setPositiveButton("Entendido", null)
                        .show()
                    return@addOnSuccessListener
                }
            }

            // If we reach here, the user is either a coordinator/participant, the pilgrimage is individual,
            // or the leader has others to delegate to.
            AlertDialog.Builder(this)
                .setTitle("Abandonar Peregrinación")
                .setMessage("¿Estás seguro de que quieres abandonar esta peregrinación?")
                .setPositiveButton("Sí, abandonar") { _, _ ->
                    if (isIndividual) {
                        // Both success listeners run after the delete; the second clears the
                        // active id only if it still points at this pilgrimage.
                        pilgrimageRef.delete()
                            .addOnSuccessListener(LeaveDeletedPilgrimageListener(this, pilgrimageId))
                            .addOnSuccessListener {
                                if (activePilgrimageId == pilgrimageId) activePilgrimageId = null
                            }
                            .addOnFailureListener { e -> Toast.makeText(this, "Error al eliminar: ${e.message}", Toast.LENGTH_SHORT).show() }
                    } else {
                        // Remove user from participants and coordinators lists
                        val updates = hashMapOf<String, Any>(
                            "participants" to FieldValue.arrayRemove(currentUserId),
                            "coordinatorIds" to FieldValue.arrayRemove(currentUserId)
                        )
                        pilgrimageRef.update(updates)
                            .addOnSuccessListener(LeavePilgrimageListener(this, pilgrimageId))
                            .addOnSuccessListener {
                                if (activePilgrimageId == pilgrimageId) activePilgrimageId = null
                            }
                            .addOnFailureListener { e -> Toast.makeText(this, "Error al abandonar: ${e.message}", Toast.LENGTH_SHORT).show() }
                    }
                }
                .setNegativeButton("No", null)
                .show()

        }.addOnFailureListener { e ->
            Toast.makeText(this, "Error al verificar datos: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Lists the active pilgrimage's participants for promotion. An empty participant list skips
     * the whereIn query, which Firestore rejects when given an empty list.
     */
    private fun showManageUsersDialog() {
        if (activePilgrimageId == null) return

        val dialogBinding = DialogManageUsersBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()

        val userAdapter = UserAdapter(emptyList()) { user ->
            promoteUserToCoordinator(user, dialog)
        }

        dialogBinding.usersRecyclerView.layoutManager = LinearLayoutManager(this)
        dialogBinding.usersRecyclerView.adapter = userAdapter

        db.collection("pilgrimages").document(activePilgrimageId!!).get()
            .addOnSuccessListener { pilgrimage ->
                val participantIds = (pilgrimage.get("participants") as? List<String>) ?: emptyList()
                if (participantIds.isNotEmpty()) {
                    db.collection("users").whereIn(FieldPath.documentId(), participantIds).get()
                        .addOnSuccessListener(ManageUsersSnapshotHandler(userAdapter))
                }
            }
        dialog.show()
    }

    /**
     * arrayUnion adds the uid only if absent, so promoting an existing coordinator leaves the
     * array unchanged. PromoteUserHandler receives the user and the list dialog.
     */
    private fun promoteUserToCoordinator(user: User, dialog: AlertDialog) {
        AlertDialog.Builder(this)
            .setTitle("Ascender a Coordinador")
            .setMessage("¿Estás seguro de que quieres ascender a ${user.fullName} al rol de coordinador?")
            .setPositiveButton("Sí, ascender") { _, _ ->
                db.collection("pilgrimages").document(activePilgrimageId!!)
                    .update("coordinatorIds", FieldValue.arrayUnion(user.uid))
                    .addOnSuccessListener(PromoteUserHandler(this, user, dialog))
                    .addOnFailureListener { e -> Toast.makeText(this, "Error al ascender: ${e.message}", Toast.LENGTH_SHORT).show() }
            }
            .setNegativeButton("No", null)
            .show()
    }

    /**
     * The previous registration is removed before the uid check, so with no user no listener
     * remains. A missing document or a status other than "pending" is ignored.
     */
    private fun listenForDelegationRequests(pilgrimageId: String) {
        delegationListener?.remove() // remove previous listener
        val currentUserId = auth.currentUser?.uid ?: return

        delegationListener = db.collection("pilgrimages").document(pilgrimageId)
            .collection("delegation_requests").document(currentUserId)
            .addSnapshotListener { snapshot, e ->
                if (e != null || snapshot == null || !snapshot.exists()) return@addSnapshotListener

                val status = snapshot.getString("status")
                if (status == "pending") {
                    val fromUserId = snapshot.getString("from") ?: return@addSnapshotListener
                    showDelegationConfirmationDialog(pilgrimageId, fromUserId)
                }
            }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or Back, so the user must accept or reject
     * the request.
     */
    private fun showDelegationConfirmationDialog(pilgrimageId: String, fromUserId: String) {
        db.collection("users").document(fromUserId).get().addOnSuccessListener { user ->
            val fromUserName = user.getString("fullName") ?: "El líder actual"
            AlertDialog.Builder(this)
                .setTitle("Solicitud de Liderazgo")
                .setMessage("$fromUserName te ha solicitado que asumas el liderazgo de esta peregrinación. ¿Aceptas?")
                .setPositiveButton("Aceptar") { _, _ ->
                    acceptDelegation(pilgrimageId, fromUserId)
                }
                .setNegativeButton("Rechazar") { _, _ ->
                    rejectDelegation(pilgrimageId)
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Reads the accepting user's name first, then commits the new leaderId and leaderName, adds
     * the old leader to coordinatorIds and deletes the request, all in one transaction. The
     * deleted request reaches this user's listener as a non-existent document, which it ignores.
     */
    private fun acceptDelegation(pilgrimageId: String, fromUserId: String) {
        val currentUserId = auth.currentUser?.uid ?: return
        val pilgrimageRef = db.collection("pilgrimages").document(pilgrimageId)
        val requestRef = pilgrimageRef.collection("delegation_requests").document(currentUserId)

        db.collection("users").document(currentUserId).get().addOnSuccessListener { currentUser ->
            val currentUserName = currentUser.getString("fullName")
            db.runTransaction { transaction ->
                // Set current user as the new leader
                transaction.update(pilgrimageRef, "leaderId", currentUserId)
                transaction.update(pilgrimageRef, "leaderName", currentUserName)

                // Add old leader to coordinators
                transaction.update(pilgrimageRef, "coordinatorIds", FieldValue.arrayUnion(fromUserId))

                // Remove the delegation request
                transaction.delete(requestRef)
            }.addOnSuccessListener(AcceptDelegationListener(this, pilgrimageId, currentUserName ?: "Un coordinador"))
                .addOnFailureListener { e -> Toast.makeText(this, "Error al aceptar: ${e.message}", Toast.LENGTH_LONG).show() }
        }
    }

    /**
     * The request is deleted rather than marked, so the listener sees it as non-existent and asks
     * nothing more.
     */
    private fun rejectDelegation(pilgrimageId: String) {
        val userId = auth.currentUser?.uid ?: return
        db.collection("pilgrimages").document(pilgrimageId).collection("delegation_requests").document(userId)
            .delete()
            .addOnSuccessListener {
                Toast.makeText(this, "Has rechazado la solicitud.", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * The positive button gets a null listener at build time and its real handler in the show
     * listener. A standard button would close the dialog even when validation fails; this way the
     * dialog stays open. Mobility and a positive attendee count are required, while the origin
     * fields may be blank.
     */
    private fun handleIndividualPilgrimageStart() {
        val dialogBinding = DialogCreateIndividualPilgrimageBinding.inflate(LayoutInflater.from(this))

        val builder = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setPositiveButton("Iniciar", null)
            .setNegativeButton("Cancelar", null)
        val dialog = builder.create()

        val countries = resources.getStringArray(R.array.countries_latam)
        val countryAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries)
        dialogBinding.countryAutoComplete.setAdapter(countryAdapter)

        dialogBinding.countryAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateProvinces(dialogBinding.countryAutoComplete.text.toString(), dialogBinding)
        }
        dialogBinding.provinceAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateDepartments(dialogBinding.provinceAutoComplete.text.toString(), dialogBinding)
        }
        dialogBinding.departmentAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateMunicipalities(dialogBinding.departmentAutoComplete.text.toString(), dialogBinding)
        }
        dialogBinding.municipalityAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateLocalities(dialogBinding.municipalityAutoComplete.text.toString(), dialogBinding)
        }

        val mobilityOptions = resources.getStringArray(R.array.mobility_options)
        val mobilityAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, mobilityOptions)
        dialogBinding.mobilityAutoComplete.setAdapter(mobilityAdapter)

        // getButton returns null until the dialog is shown, so the handler is attached in
        // OnShowListener.
        dialog.setOnShowListener {
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                val country = dialogBinding.countryAutoComplete.text.toString()
                val province = dialogBinding.provinceAutoComplete.text.toString()
                val department = dialogBinding.departmentAutoComplete.text.toString()
                val municipality = dialogBinding.municipalityAutoComplete.text.toString()
                val locality = dialogBinding.localityAutoComplete.text.toString()
                val mobility = dialogBinding.mobilityAutoComplete.text.toString()
                val attendees = dialogBinding.attendeesEditText.text.toString().toLongOrNull()

                if (mobility.isEmpty() || attendees == null || attendees <= 0) {
                    Toast.makeText(this, "Modalidad y cantidad de participantes son obligatorios.", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                val origin = mapOf(
                    "country" to country,
                    "province" to province,
                    "department" to department,
                    "municipality" to municipality,
                    "locality" to locality
                )
                // Dismissal happens only after the checks pass; the position fix and creation
                // continue asynchronously.
                checkLocationAndStartIndividual(attendees, mobility, origin)
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Needs a fresh position as the start point. Without permission it only asks, and the user
     * must submit the dialog again.
     */
    private fun checkLocationAndStartIndividual(attendees: Long, mobility: String, origin: Map<String, String>) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener { location ->
                    location?.let {
                        createIndividualPilgrimageInFirestore(it, attendees, mobility, origin)
                    } ?: run {
                        Toast.makeText(this, "No se pudo obtener tu ubicación actual. Inténtalo de nuevo.", Toast.LENGTH_LONG).show()
                    }
                }
                .addOnFailureListener {
                    Toast.makeText(this, "Error al obtener ubicación: ${it.message}", Toast.LENGTH_LONG).show()
                }
        } else {
            requestLocationForIndividualPilgrimageLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * Creates the pilgrimage already "En curso", with the device position as start, a fixed
     * endLocation, and the user as sole participant. The pilgrimage snapshot listener then picks
     * it up as active. The new document is read back and checked for results or a survey.
     */
    private fun createIndividualPilgrimageInFirestore(location: Location, attendees: Long, mobility: String, origin: Map<String, String>) {
        val currentUser = auth.currentUser ?: return

        val pilgrimageName = "Peregrinación de $userName"

        val pilgrimage = Pilgrimage(
            name = pilgrimageName,
            leaderId = currentUser.uid,
            leaderName = userName,
            status = "En curso",
            originCountry = origin["country"],
            originProvince = origin["province"],
            originDepartment = origin["department"],
            originMunicipality = origin["municipality"],
            originLocalidad = origin["locality"],
            startLocation = GeoPoint(location.latitude, location.longitude),
            endLocation = GeoPoint(-24.788212, -65.410446),
            mobility = mobility,
            startDateTime = Timestamp.now(),
            expectedAttendees = attendees,
            actualAttendees = attendees,
            participants = listOf(currentUser.uid),
            isIndividual = true,
            createdAt = Timestamp.now()
        )

        db.collection("pilgrimages").add(pilgrimage)
            .addOnSuccessListener { documentReference ->
                Toast.makeText(this, "Peregrinación individual iniciada.", Toast.LENGTH_SHORT).show()
                // Individual pilgrimages with individualSurveyCompleted show results. Otherwise a
                // "Completada" status, or "En curso" with progressPercentage at least 100, leads
                // to the survey for group pilgrimages or to results for individual ones.
                val successListener = OnSuccessListener<DocumentSnapshot> { doc ->
                    // Si la encuesta individual ya se completó, solo se muestran los resultados.
                    if (doc.getBoolean("individualSurveyCompleted") == true) {
                        showResultsForPilgrimage(doc.id, doc)
                        return@OnSuccessListener
                    }

                    if (doc.getString("status") == "Completada" || 
                        (doc.getString("status") == "En curso" && (doc.getDouble("progressPercentage") ?: 0.0) >= 100.0)) {

                        if (doc.getBoolean("isIndividual") != true) {
                            showSurveyForPilgrimage(doc.id, doc.getString("name") ?: "la peregrinación")
                        } else {
                            showResultsForPilgrimage(doc.id, doc)
                        }
                    }
                }
                documentReference.get().addOnSuccessListener(successListener)
            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "Error al iniciar: ${e.message}", Toast.LENGTH_LONG).show()
            }
    }

    /**
     * Sums great-circle legs in km between consecutive points; for points A, B, C this is d(A,B) +
     * d(B,C). Fewer than two points gives 0.0.
     */
    fun calculateTotalDistance(routePoints: List<GeoPoint>): Double {
        if (routePoints.size < 2) return 0.0
        var totalDistance = 0.0
        for (i in 0 until routePoints.size - 1) {
            totalDistance += haversineDistance(routePoints[i], routePoints[i + 1])
        }
        return totalDistance
    }

    /**
     * Haversine formula on a sphere of radius 6371 km. For example, (0,0) to (0,1) gives dLon ≈
     * 0.0174533 rad, a ≈ 7.615e-5 and c ≈ 0.0174533, so the distance is about 111.19 km.
     */
    private fun haversineDistance(point1: GeoPoint, point2: GeoPoint): Double {
        val lat1 = Math.toRadians(point1.latitude)
        val lon1 = Math.toRadians(point1.longitude)
        val lat2 = Math.toRadians(point2.latitude)
        val lon2 = Math.toRadians(point2.longitude)

        val dLat = lat2 - lat1
        val dLon = lon2 - lon1

        val a = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        // An Int radius times the Double c yields a Double result.
        val earthRadiusKm = 6371

        return earthRadiusKm * c
    }

    /**
     * Counts alert events by the type text embedded in their description; for example "¡ALERTA:
     * Robo!\nDetalles: ..." counts once under "Robo". If the marker is missing, substringAfter
     * keeps the whole text, so the count falls under the text before its first "!".
     */
    fun countAlerts(eventDocs: List<DocumentSnapshot>): Map<String, Int> {
        val alertCounts = mutableMapOf<String, Int>()
        eventDocs.forEach { doc ->
            if (doc.getString("type") == "alert") {
                val description = doc.getString("description") ?: ""
                val match = description.substringAfter("¡ALERTA: ").substringBefore("!")
                if (match.isNotBlank()) {
                    alertCounts[match] = (alertCounts[match] ?: 0) + 1
                }
            }
        }
        return alertCounts
    }

    /**
     * Returns the percentage of route distance covered during police escort windows. Events are
     * sorted by time; a start opens a window unless one is open, and a finish closes it, adding
     * each leg whose starting point's time lies within it. For example, points at t=0, 10, 20, 30
     * with legs 2, 3, 5 km and an escort from 5 to 20 cover 3+5 of 10, giving 80.0.
     */
    fun calculatePoliceCoverage(eventDocs: List<DocumentSnapshot>, routePoints: List<Map<String, Any>>): Double {
        val escortEvents = eventDocs.filter { it.getString("type") in listOf("police_escort_started", "police_escort_finished") }
            .mapNotNull { doc ->
                val ts = doc.get("timestamp") as? Timestamp
                val t = ts?.toDate()?.time ?: return@mapNotNull null
                // The !! holds because the filter kept only the two escort types.
                Pair(doc.getString("type")!!, t)
            }
            .sortedBy { it.second }
        if (escortEvents.isEmpty() || routePoints.size < 2) return 0.0

        // Route entries lacking a GeoPoint location or a Timestamp are dropped before legs are
        // measured, so the legs join the surviving neighbours.
        val points = routePoints.mapNotNull {
            val loc = it["location"] as? GeoPoint
            val ts = it["timestamp"] as? Timestamp
            val t = ts?.toDate()?.time ?: return@mapNotNull null
            // The third value is the leg length to the next point, filled below; the last point
            // keeps 0.0.
            Triple(loc ?: return@mapNotNull null, t, 0.0)
        }.toMutableList()
        for (i in 0 until points.size - 1) {
            val dist = haversineDistance(points[i].first, points[i+1].first)
            points[i] = points[i].copy(third = dist)
        }

        var coveredDistance = 0.0
        var escortStart: Long? = null
        escortEvents.forEach { (type, time) ->
            if (type == "police_escort_started" && escortStart == null) {
                escortStart = time
            } else if (type == "police_escort_finished" && escortStart != null) {
                // The captured var cannot be smart-cast inside the lambda, hence the !!. The
                // inclusive range counts a point stamped exactly at the start or the finish.
                coveredDistance += points.filter { it.second in escortStart!!..time }.sumOf { it.third }
                escortStart = null
            }
        }
        val totalDistance = points.sumOf { it.third }
        // A route of zero total length returns 0.0 instead of dividing by zero.
        return if (totalDistance > 0) (coveredDistance / totalDistance) * 100 else 0.0
    }

    /**
     * Opens the survey through surveyLauncher, whose RESULT_OK callback returns to the search
     * view.
     */
    fun showSurveyForPilgrimage(pilgrimageId: String, pilgrimageName: String) {
        val intent = Intent(this, SurveyActivity::class.java)
        intent.putExtra("PILGRIMAGE_ID", pilgrimageId)
        intent.putExtra("PILGRIMAGE_NAME", pilgrimageName)
        surveyLauncher.launch(intent)
    }

    /**
     * Individual pilgrimages get no survey; their own figures are shown instead.
     */
    fun showResultsForPilgrimage(pilgrimageId: String, doc: DocumentSnapshot) {
        // A missing totalKilometersTraveled shows 0.0 km and a missing actualAttendees shows 0;
        // the title falls back to the id when there is no name.
        val km = doc.getDouble("totalKilometersTraveled") ?: 0.0
        AlertDialog.Builder(this)
            .setTitle("Resultados: ${doc.getString("name") ?: pilgrimageId}")
            .setMessage("Kilómetros recorridos: ${"%.1f".format(km)}\nPeregrinos: ${doc.getLong("actualAttendees") ?: 0}")
            .setPositiveButton("Cerrar", null)
            .show()
    }
}
