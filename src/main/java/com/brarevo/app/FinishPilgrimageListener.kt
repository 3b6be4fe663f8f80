/*
 * Completes a pilgrimage once its route document has loaded and the separately passed events query
 * has also succeeded. It derives distance, alert counts and police coverage from the route points
 * and events, then writes them together with the Completa status and an end time. Only after that
 * write succeeds does it log a finished event, stop the location service if it is running, and
 * re-read the pilgrimage to show its survey.
 */
package com.brarevo.app

import android.content.Intent
import android.widget.Toast
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.QuerySnapshot

internal class FinishPilgrimageListener( private val eventsTask: Task<QuerySnapshot>, private val activity: MainActivity, private val pilgrimageRef: DocumentReference, private val pilgrimageId: String) : (DocumentSnapshot) -> Unit {
    override fun invoke(routeDoc: DocumentSnapshot) {
        // A listener added to a task that has already finished still fires, so the events query
        // may complete before or after the route loads.
        eventsTask.addOnSuccessListener { eventsSnapshot ->
            val points = (routeDoc.get("points") as? List<Map<String, Any>>) ?: emptyList()
            val allTrackingPoints = points.mapNotNull { it["location"] as? GeoPoint }

            val totalKm = activity.calculateTotalDistance(allTrackingPoints)
            val alertCounts = activity.countAlerts(eventsSnapshot.documents)
            val policeData = activity.calculatePoliceCoverage(eventsSnapshot.documents, points)

            val updates = mapOf(
                "status" to "Completa",
                "actualEndDateTime" to Timestamp.now(),
                "totalKilometersTraveled" to totalKm,
                "alertCounts" to alertCounts,
                "policeEscortCoveragePercentage" to policeData
            )

            pilgrimageRef.update(updates).addOnSuccessListener {
                Toast.makeText(activity, "La peregrinación ha sido marcada como completa.", Toast.LENGTH_SHORT).show()

                activity.requestLocationAndLogEvent(pilgrimageId, "pilgrimage_finished", "La peregrinación ha finalizado.", "")

                activity.locationService?.let { service ->
                    if (service.isServiceRunning()) {
                        activity.startService(Intent(activity, LocationService::class.java).setAction(LocationService.ACTION_STOP))
                    }
                }

                // Este sí usa los datos del documento principal
                pilgrimageRef.get().addOnSuccessListener { doc ->
                    val name = doc.getString("name") ?: ""
                    activity.showSurveyForPilgrimage(pilgrimageId, name)
                }

            }.addOnFailureListener { e -> Toast.makeText(activity, "Error al finalizar: ${e.message}", Toast.LENGTH_SHORT).show() }
        }.addOnFailureListener { e -> Toast.makeText(activity, "Error al obtener eventos: ${e.message}", Toast.LENGTH_SHORT).show() }
    }
}
