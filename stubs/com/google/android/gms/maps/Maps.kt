// Stands in for the Maps SDK (play-services-maps): no renderer. The fragment shows a blank View;
// its GoogleMap keeps markers and camera for reading, and simulateClick gives it a tap.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context).apply { setBackgroundColor(0xFFE8E4DA.toInt()) }

    fun getMapAsync(callback: OnMapReadyCallback) { Handler(Looper.getMainLooper()).post { callback.onMapReady(map) } }
}

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class GoogleMap internal constructor() {
    private var clickListener: OnMapClickListener? = null

    /** Stand-in only: the markers added since the last clear, oldest first. */
    val markers = mutableListOf<Marker>()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set

    fun moveCamera(update: CameraUpdate) { cameraPosition = update.position }

    fun addMarker(options: MarkerOptions) = Marker(options.position!!, options.title).also { markers += it }

    fun clear() = markers.clear()

    fun setOnMapClickListener(listener: OnMapClickListener?) { clickListener = listener }

    /** Stand-in only: the user taps the map at [point]. */
    fun simulateClick(point: LatLng) { clickListener?.onMapClick(point) }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }
}

class CameraUpdate internal constructor(internal val position: CameraPosition)

object CameraUpdateFactory {
    @JvmStatic fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(CameraPosition(latLng, zoom))
}
