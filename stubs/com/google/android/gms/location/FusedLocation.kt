// Stands in for the fused location provider of Google Play services: hands on to the platform's
// LocationManager (GPS provider), whose every fix reaches the callbacks; the current location is
// its last known fix (null when there is none).
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

object LocationServices {
    @JvmStatic fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
}

class FusedLocationProviderClient internal constructor(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location> =
        onMain { manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) }

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> = onMain {
        val listener = LocationListener { callback.onLocationResult(LocationResult(it)) }
        listeners.put(callback, listener)?.let(manager::removeUpdates)
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper ?: Looper.getMainLooper())
        null
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void> =
        onMain { listeners.remove(callback)?.let(manager::removeUpdates); null }

    private fun <T> onMain(work: () -> T?): Task<T> = TaskCompletionSource<T>().also { s ->
        Handler(Looper.getMainLooper()).post { try { s.setResult(work()) } catch (e: Exception) { s.setException(e) } }
    }.task
}

/** Intervals are not applied: every platform fix is handed on. */
class LocationRequest private constructor() {
    class Builder(priority: Int, intervalMillis: Long) {
        fun setMinUpdateIntervalMillis(minUpdateIntervalMillis: Long) = this
        fun build() = LocationRequest()
    }
}

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class LocationResult internal constructor(val lastLocation: Location?)
