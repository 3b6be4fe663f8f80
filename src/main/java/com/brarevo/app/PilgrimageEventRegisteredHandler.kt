package com.brarevo.app

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.firebase.firestore.DocumentReference

/**
 * Handles the successful registration of a timeline event.
 *
 * If the location service is running when an event is registered, it
 * triggers an immediate "force update" of the location.
 *
 * @param eventType The type of event that was registered.
 * @param activity The MainActivity instance for UI feedback and service interaction.
 */
internal class PilgrimageEventRegisteredHandler(
    private val eventType: String,
    private val activity: MainActivity
) : (DocumentReference) -> Unit {

    /**
     * Runs only after the event document has been written.
     */
    override fun invoke(documentReference: DocumentReference) {
        // Show a confirmation message for every event except count updates.
        if (eventType != "count_update") {
            Toast.makeText(activity, "Evento añadido.", Toast.LENGTH_SHORT).show()
        }

        // Check if the location service is currently active to trigger a fast update.
        val service = activity.locationService
        // The running check keeps this from starting a stopped service just to push one update.
        if (service != null && service.isServiceRunning()) {
            Log.d("MainActivity", "Evento registrado, forzando actualización de ubicación.")
            // startService with an action hands the intent to the service that is already running,
            // not to a new one.
            val intent = Intent(activity, LocationService::class.java).apply {
                action = LocationService.ACTION_FORCE_UPDATE
            }
            activity.startService(intent)
        }
    }
}
