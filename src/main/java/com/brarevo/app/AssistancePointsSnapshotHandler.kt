/*
 * Turns a query result of assistance points into a Google Maps launch. An empty result, or one
 * with no readable locations, only shows a toast, one location opens a single map pin, and two or
 * more open a directions route. Locations are kept in query order, and the route runs from the
 * first to the last point with the rest as waypoints. The dialog is dismissed only on the route
 * path.
 */
package com.brarevo.app

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.firebase.firestore.QuerySnapshot

internal class AssistancePointsSnapshotHandler(private val activity: MainActivity, private val dialog: AlertDialog) : (QuerySnapshot) -> Unit {
    override fun invoke(snapshot: QuerySnapshot) {
        if (snapshot.isEmpty) {
            Toast.makeText(activity, "No hay puntos de asistencia para mostrar.", Toast.LENGTH_SHORT).show()
            return
        }

        // Documents without a location GeoPoint are dropped here, so the size check below counts
        // located points, not documents.
        val geoPoints = snapshot.documents.mapNotNull { it.getGeoPoint("location") }

        // With one point there is no route, so the point is opened as a single map pin. With none
        // located, there is nothing to show, as with an empty list.
        if (geoPoints.size < 2) {
            val point = geoPoints.firstOrNull() ?: run {
                Toast.makeText(activity, "No hay puntos de asistencia para mostrar.", Toast.LENGTH_SHORT).show()
                return
            }
            val gmmIntentUri = Uri.parse("geo:${point.latitude},${point.longitude}?q=${point.latitude},${point.longitude}(Punto de Asistencia)")
            Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
                setPackage("com.google.android.apps.maps")
            }.also { mapIntent ->
                if (mapIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(mapIntent)
                }
            }
            return
        }

        val origin = geoPoints.first()
        val destination = geoPoints.last()
        // With five points, the origin is index 0, the destination is index 4, and indices 1 to 3
        // become waypoints joined as "a,b|c,d|e,f". With exactly two points the sublist is empty
        // and the waypoints value is blank.
        val waypoints = geoPoints.subList(1, geoPoints.size - 1)
            .joinToString("|", transform = WaypointFormatter)

        val urlString = "https://www.google.com/maps/dir/?api=1" +
                "&origin=${origin.latitude},${origin.longitude}" +
                "&destination=${destination.latitude},${destination.longitude}" +
                "&waypoints=$waypoints"

        Intent(Intent.ACTION_VIEW, Uri.parse(urlString)).apply {
            setPackage("com.google.android.apps.maps")
        }.also { mapIntent ->
            if (mapIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(mapIntent)
            } else {
                // Without the Maps app, the same URL is opened as an ordinary view intent, so any
                // app that handles https links can show the route.
                val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                activity.startActivity(fallbackIntent)
            }
        }
        dialog.dismiss()
    }
}
