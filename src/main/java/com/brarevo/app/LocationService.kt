/*
 * A foreground Android service streams the signed-in user's device location into Firestore, but
 * only while that user is the leaderId of the pilgrimage document named in the start intent.
 * ACTION_START stores the pilgrimage id and optional end coordinates, then a one-off read checks
 * leadership before location updates and a snapshot listener begin; that listener stops the
 * service as soon as leadership changes or the document disappears. Each fused fix is appended to
 * an in-memory route list, which bound clients read through LocationBinder. Fixes are then
 * throttled by distance or elapsed time before being written to the live_data documents
 * leader_location and live_route. ACTION_FORCE_UPDATE sends one fresh fix and skips the throttle.
 */
package com.brarevo.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.firebase.Timestamp
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase

class LocationService : Service() {

    private val db = Firebase.firestore
    private val auth = Firebase.auth

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback
    /**
     * Set only by ACTION_START; while null, sendLocationToFirestore returns without writing
     * anything.
     */
    private var activePilgrimageId: String? = null
    /**
     * Assigned only when both end extras arrive, so a later start without them keeps the earlier
     * value.
     */
    private var endLocation: Location? = null
    private var pilgrimageListener: ListenerRegistration? = null

    /**
     * These two fields advance only in the success listener of the leader_location write, so until
     * a write succeeds every fix counts as a first send.
     */
    private var lastSentLocation: Location? = null
    private var lastSentTime: Long = 0

    private var serviceRunning: Boolean = false
    /**
     * Receives every fix from the update callback, whether or not it passes the throttle, but not
     * fixes from ACTION_FORCE_UPDATE; it is emptied on each startLocationUpdates.
     */
    private val localRoutePoints = mutableListOf<GeoPoint>()

    private val binder = LocationBinder()

    override fun onCreate() {
        super.onCreate()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Only the newest location of a batched result is used; earlier ones in the same
                // batch are dropped.
                locationResult.lastLocation?.let { currentLocation ->
                    localRoutePoints.add(GeoPoint(currentLocation.latitude, currentLocation.longitude))
                    Log.d("LocationService", "Punto local añadido. Total: ${localRoutePoints.size}")
                    processNewLocationForTransmission(currentLocation)
                }
            }
        }
    }

    /**
     * With START_STICKY the system may recreate the service with a null intent; that matches no
     * branch, so the service stays up without requesting updates.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                activePilgrimageId = intent.getStringExtra("PILGRIMAGE_ID")
                // Both extras must be present, so the 0.0 defaults below are never used.
                if (intent.hasExtra("END_LOCATION_LAT") && intent.hasExtra("END_LOCATION_LNG")) {
                    endLocation = Location("").apply {
                        latitude = intent.getDoubleExtra("END_LOCATION_LAT", 0.0)
                        longitude = intent.getDoubleExtra("END_LOCATION_LNG", 0.0)
                    }
                }
                checkIfUserIsLeaderAndStart()
            }
            ACTION_STOP -> stopLocationService()
            ACTION_FORCE_UPDATE -> {
                Log.d("LocationService", "Recibida solicitud de actualización forzada.")
                requestSingleLocationUpdate()
            }
        }
        return START_STICKY
    }

    /**
     * Location work starts only after this asynchronous check confirms leaderId equals the current
     * uid; a missing id, a missing document, a different leader or a failed read all stop the
     * service.
     */
    private fun checkIfUserIsLeaderAndStart() {
        val currentUserId = auth.currentUser?.uid
        val pilgrimageId = activePilgrimageId

        if (currentUserId == null || pilgrimageId == null) {
            Log.e("LocationService", "UserID o PilgrimageID nulos. Deteniendo servicio.")
            stopLocationService()
            return
        }

        db.collection("pilgrimages").document(pilgrimageId).get()
            .addOnSuccessListener { document ->
                if (document.exists()) {
                    if (document.getString("leaderId") == currentUserId) {
                        Log.d("LocationService", "Usuario confirmado como líder. Iniciando transmisión.")
                        startLocationUpdates()
                        listenForLeaderChanges()
                    } else {
                        Log.w("LocationService", "Usuario NO es el líder. El servicio no se iniciará.")
                        stopLocationService()
                    }
                } else {
                    Log.e("LocationService", "El documento de la peregrinación no existe. Deteniendo servicio.")
                    stopLocationService()
                }
            }
            .addOnFailureListener { e ->
                Log.e("LocationService", "Error al verificar el líder. Deteniendo servicio.", e)
                stopLocationService()
            }
    }

    private fun listenForLeaderChanges() {
        val pilgrimageId = activePilgrimageId ?: return
        // Removing any earlier registration first stops repeated ACTION_START commands from
        // stacking listeners.
        pilgrimageListener?.remove()

        pilgrimageListener = db.collection("pilgrimages").document(pilgrimageId)
            .addSnapshotListener { snapshot, error ->
                if (error != null || snapshot == null || !snapshot.exists()) {
                    Log.w("LocationService", "Error escuchando cambios o peregrinación eliminada. Deteniendo servicio.")
                    stopLocationService()
                    return@addSnapshotListener
                }

                val currentLeader = snapshot.getString("leaderId")
                if (currentLeader != auth.currentUser?.uid) {
                    Log.i("LocationService", "El liderazgo ha cambiado. Deteniendo la transmisión de este dispositivo.")
                    stopLocationService()
                }
            }
    }

    /**
     * Swiping the app's task away ends tracking as well.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopLocationService()
    }

    /**
     * The first fix is always sent; after that it is sent when it lies 500 m or more from the last
     * sent fix, or when 30 minutes have passed. For example, 120 m after 10 minutes is skipped,
     * 600 m after 1 minute is sent, and 0 m after 31 minutes is sent.
     */
    private fun processNewLocationForTransmission(currentLocation: Location) {
        val currentTime = System.currentTimeMillis()
        val lastLocation = lastSentLocation

        if (lastLocation == null) {
            sendLocationToFirestore(currentLocation)
            return
        }

        val distanceMoved = currentLocation.distanceTo(lastLocation)
        val timeElapsed = currentTime - lastSentTime

        if (distanceMoved >= DISTANCE_THRESHOLD_METERS || timeElapsed >= TIME_THRESHOLD_MILLISECONDS) {
            sendLocationToFirestore(currentLocation)
        } else {
            Log.d("LocationService", "Condiciones de transmisión no cumplidas. No se envía.")
        }
    }

    /**
     * Skips the throttle, but a successful send still updates lastSentLocation and lastSentTime,
     * which restarts the 30-minute window; without the permission it returns silently.
     */
    private fun requestSingleLocationUpdate() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        // No cancellation token is passed; a null result means no fix was available, and nothing
        // is sent.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location: Location? ->
                location?.let {
                    Log.d("LocationService", "Ubicación forzada obtenida: ${it.latitude}, ${it.longitude}")
                    sendLocationToFirestore(it)
                }
            }
    }

    private fun sendLocationToFirestore(location: Location) {
        val pilgrimageId = activePilgrimageId ?: return

        // --- Ubicación actual del líder ---
        val liveLocation = GeoPoint(location.latitude, location.longitude)
        val timestamp = System.currentTimeMillis()
        // distanceTo gives metres, so 2450 m becomes 2.45 km; the value stays null when no end
        // location was supplied.
        val remainingDistance = endLocation?.let { location.distanceTo(it) / 1000.0 }

        // The timestamp is stored as epoch milliseconds, whereas route points use a Firestore
        // Timestamp.
        val locationUpdate = mutableMapOf<String, Any>("position" to liveLocation, "timestamp" to timestamp)
        if (remainingDistance != null) {
            locationUpdate["remainingDistance"] = remainingDistance
        }

        // set() replaces the whole document, so a remainingDistance left by an earlier write
        // disappears when the current map omits it.
        db.collection("pilgrimages").document(pilgrimageId).collection("live_data").document("leader_location")
            .set(locationUpdate)
            .addOnSuccessListener {
                lastSentLocation = location
                lastSentTime = timestamp
                Log.d("LocationService", "Ubicación en vivo enviada.")
            }

        // --- Añadir punto a la ruta en vivo ---
        val newPoint = hashMapOf(
            "location" to liveLocation,
            "timestamp" to Timestamp.now()
        )
        // This write runs whether or not the live-location write succeeds. arrayUnion skips
        // elements that equal an existing one, and each point carries its own timestamp, so
        // repeated coordinates still get appended.
        db.collection("pilgrimages").document(pilgrimageId).collection("live_data").document("live_route")
            .update("points", FieldValue.arrayUnion(newPoint))
            .addOnSuccessListener { Log.d("LocationService", "Punto añadido al historial de la ruta en vivo.") }
            .addOnFailureListener { e ->
                if (e is FirebaseFirestoreException && e.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    // NOT_FOUND means the route document has not been created yet, so it is
                    // created with this single point.
                    db.collection("pilgrimages").document(pilgrimageId).collection("live_data").document("live_route")
                        .set(mapOf("points" to listOf(newPoint)))
                        .addOnSuccessListener { Log.d("LocationService", "Historial de ruta creado.") }
                } else {
                    Log.e("LocationService", "Error al actualizar la ruta en vivo.", e)
                }
            }
    }

    /**
     * startForeground runs before the permission check, so the notification appears even when the
     * check then stops the service.
     */
    private fun startLocationUpdates() {
        startForeground(1, createNotification())
        serviceRunning = true
        localRoutePoints.clear()

        // Intervalo deseado de 10 segundos entre actualizaciones.
        val priority = Priority.PRIORITY_HIGH_ACCURACY
        // Updates are requested every 10 seconds and are accepted no sooner than every 5 seconds;
        // the throttle then decides which of them are uploaded.
        val intervalMillis: Long = 10000
        val minUpdateIntervalMillis: Long = 5000 // Nunca aceptará actualizaciones más rápido de 5 segundos.

        val locationRequest = LocationRequest.Builder(priority, intervalMillis)
            .setMinUpdateIntervalMillis(minUpdateIntervalMillis)
            .build()

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf()
            return
        }
        // Callbacks arrive on the main looper, so localRoutePoints and the throttle fields are
        // changed on the main thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    /**
     * This is the exit path for leadership changes, failed checks, ACTION_STOP and task removal.
     * It removes the listener, the updates and the notification before calling stopSelf.
     */
    private fun stopLocationService() {
        pilgrimageListener?.remove()
        pilgrimageListener = null
        fusedLocationClient.removeLocationUpdates(locationCallback)
        // STOP_FOREGROUND_REMOVE removes the notification too.
        stopForeground(STOP_FOREGROUND_REMOVE)
        serviceRunning = false
        stopSelf()
    }

    private fun createNotification(): Notification {
        // Creating the channel on every call has no effect once a channel with this id exists.
        val channel = NotificationChannel("location_service_channel", "Servicio de Ubicación", NotificationManager.IMPORTANCE_LOW)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        val intent = Intent(this, MainActivity::class.java)
        // FLAG_IMMUTABLE keeps the tap intent from being altered by other apps; tapping the
        // notification opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        return NotificationCompat.Builder(this, "location_service_channel")
            .setContentTitle("BrareVo")
            .setContentText("Transmitiendo ubicación de la peregrinación.")
            .setSmallIcon(R.drawable.ic_menu_myplaces)
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * Bound clients get the service instance through LocationBinder and can call isServiceRunning
     * and getLocalRoutePoints.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    inner class LocationBinder : Binder() {
        fun getService(): LocationService = this@LocationService
    }

    fun isServiceRunning(): Boolean = serviceRunning

    /**
     * Returns the backing mutable list behind a read-only type, so callers see later additions and
     * clears.
     */
    fun getLocalRoutePoints(): List<GeoPoint> = localRoutePoints

    companion object {
        const val ACTION_START = "ACTION_START"
        const val ACTION_STOP = "ACTION_STOP"
        const val ACTION_FORCE_UPDATE = "ACTION_FORCE_UPDATE"
        /**
         * Distance is in metres, matching Location.distanceTo; the time threshold is in
         * milliseconds, matching System.currentTimeMillis differences.
         */
        private const val DISTANCE_THRESHOLD_METERS = 500f // 500 metros
        private const val TIME_THRESHOLD_MILLISECONDS = 30 * 60 * 1000L // 30 minutos
    }
}
