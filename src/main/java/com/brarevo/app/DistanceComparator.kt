/*
 * Orders pairs by straight-line distance in meters from the user's location to each pair's
 * Location, nearest first, ignoring the first element.
 */
package com.brarevo.app

import android.location.Location

internal class DistanceComparator(private val currentUserLocation: Location) : Comparator<Pair<*, Location>> {
    override fun compare(a: Pair<*, Location>, b: Pair<*, Location>): Int {
        val distToA = currentUserLocation.distanceTo(a.second)
        val distToB = currentUserLocation.distanceTo(b.second)
        return compareValues(distToA, distToB)
    }
}
