package com.brarevo.app

import com.google.firebase.firestore.GeoPoint

/**
 * Formats a GeoPoint into a "latitude,longitude" string for the Google Maps waypoints URL.
 * Example: "4.123456,-74.654321"
 */
internal object WaypointFormatter : (GeoPoint) -> CharSequence {
    /**
     * Plain Double formatting, so 4.5 and -74.0 give "4.5,-74.0", with no fixed precision.
     */
    override fun invoke(point: GeoPoint): CharSequence {
        return "${point.latitude},${point.longitude}"
    }
}
