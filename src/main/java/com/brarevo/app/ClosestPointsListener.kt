/*
 * Turns a query result of named points into name-to-location pairs and passes them, with the
 * user's position and the category, to the activity's closest-point search.
 */
package com.brarevo.app

import android.location.Location
import com.google.firebase.firestore.QuerySnapshot

private class ClosestPointsListener(private val activity: MainActivity, private val currentUserLocation: Location, private val category: String) : (QuerySnapshot) -> Unit {

    override fun invoke(snapshot: QuerySnapshot) {
        // Documents without a name or a location geopoint are dropped, so one bad document does
        // not fail the whole list.
        val namesWithLocations = snapshot.documents.mapNotNull { doc ->
            val name = doc.getString("name") ?: return@mapNotNull null
            val geoPoint = doc.getGeoPoint("location") ?: return@mapNotNull null
            val location = Location("").apply {
                latitude = geoPoint.latitude
                longitude = geoPoint.longitude
            }
            name to location // Kotlin crea un Pair aquí
        }
        activity.findAndShowClosest(currentUserLocation, namesWithLocations, category)
    }

}
