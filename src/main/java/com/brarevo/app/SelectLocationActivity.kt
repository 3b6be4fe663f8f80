/*
 * Lets the user pick a point on a map and returns it to the calling screen. onCreate reads an
 * optional starting point from the intent and requests the map asynchronously. onMapReady centers
 * the camera and installs a tap listener that records the chosen point. The confirm button returns
 * its latitude and longitude with RESULT_OK and closes the screen.
 */
package com.brarevo.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.brarevo.app.databinding.ActivitySelectLocationBinding

class SelectLocationActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var binding: ActivitySelectLocationBinding
    /**
     * Assigned only in onMapReady, so it must not be used before the map is ready.
     */
    private lateinit var mMap: GoogleMap
    private var selectedLocation: LatLng? = null
    private var defaultLocation: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.hasExtra("default_lat") && intent.hasExtra("default_lng")) {
            val lat = intent.getDoubleExtra("default_lat", 0.0)
            val lng = intent.getDoubleExtra("default_lng", 0.0)
            // A zero in either coordinate is treated as no starting point, so the map falls back
            // to the fixed position.
            if (lat != 0.0 && lng != 0.0) {
                defaultLocation = LatLng(lat, lng)
            }
        }

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        binding.confirmLocationButton.setOnClickListener {
            // Before any tap, selectedLocation is null and pressing confirm does nothing.
            selectedLocation?.let {
                val resultIntent = Intent()
                resultIntent.putExtra("latitude", it.latitude)
                resultIntent.putExtra("longitude", it.longitude)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        val startPosition = defaultLocation ?: LatLng(-24.7829, -65.4120) // Fallback
        // The map opens at zoom 15 on the starting point, or on the fallback position when none
        // was given.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPosition, 15f))

        defaultLocation?.let {
            mMap.addMarker(MarkerOptions().position(it).title("Ubicación actual"))
        }

        mMap.setOnMapClickListener { latLng ->
            selectedLocation = latLng
            // Clearing removes the previous selection and the starting-point marker, so only the
            // newest tap stays marked.
            mMap.clear()
            mMap.addMarker(MarkerOptions().position(latLng).title("Ubicación Seleccionada"))
            binding.confirmLocationButton.isEnabled = true
        }
    }
}
