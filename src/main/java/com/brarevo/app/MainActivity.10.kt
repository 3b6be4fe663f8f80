package com.brarevo.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Priority
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.brarevo.app.databinding.DialogCreateIndividualPilgrimageBinding
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class MainActivity : AppCompatActivity() {
    lateinit var auth: FirebaseAuth
    lateinit var db: FirebaseFirestore

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    
    private var userName: String? = null
    
    private lateinit var surveyLauncher: ActivityResultLauncher<Intent>
    private lateinit var requestLocationForIndividualPilgrimageLauncher: ActivityResultLauncher<String>

    private fun rejectDelegation(pilgrimageId: String) {
        // With no signed-in user nothing is deleted and no message is shown. The request document
        // is keyed by the user's id.
        val userId = auth.currentUser?.uid ?: return
        db.collection("pilgrimages").document(pilgrimageId).collection("delegation_requests").document(userId)
            .delete()
            .addOnSuccessListener {
                Toast.makeText(this, "Has rechazado la solicitud.", Toast.LENGTH_SHORT).show()
            }
    }

    private fun handleIndividualPilgrimageStart() {
        val dialogBinding = DialogCreateIndividualPilgrimageBinding.inflate(LayoutInflater.from(this))

        val builder = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setPositiveButton("Iniciar", null)
            .setNegativeButton("Cancelar", null)
        val dialog = builder.create()

        val countries = resources.getStringArray(R.array.countries_latam)
        val countryAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries)
        dialogBinding.countryAutoComplete.setAdapter(countryAdapter)

        // Picking an item in one level refreshes the options of the next level down.
        dialogBinding.countryAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateProvinces(dialogBinding.countryAutoComplete.text.toString(), dialogBinding)
        }
        dialogBinding.provinceAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateDepartments(dialogBinding.provinceAutoComplete.text.toString(), dialogBinding)
        }
        dialogBinding.departmentAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateMunicipalities(dialogBinding.departmentAutoComplete.text.toString(), dialogBinding)
        }
        dialogBinding.municipalityAutoComplete.setOnItemClickListener { _, _, _, _ ->
            updateLocalities(dialogBinding.municipalityAutoComplete.text.toString(), dialogBinding)
        }

        val mobilityOptions = resources.getStringArray(R.array.mobility_options)
        val mobilityAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, mobilityOptions)
        dialogBinding.mobilityAutoComplete.setAdapter(mobilityAdapter)

        dialog.setOnShowListener {
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                val country = dialogBinding.countryAutoComplete.text.toString()
                val province = dialogBinding.provinceAutoComplete.text.toString()
                val department = dialogBinding.departmentAutoComplete.text.toString()
                val municipality = dialogBinding.municipalityAutoComplete.text.toString()
                val locality = dialogBinding.localityAutoComplete.text.toString()
                val mobility = dialogBinding.mobilityAutoComplete.text.toString()
                val attendees = dialogBinding.attendeesEditText.text.toString().toLongOrNull()

                // Attendees must parse as a positive whole number. The origin fields may be empty
                // and are stored as empty strings.
                if (mobility.isEmpty() || attendees == null || attendees <= 0) {
                    Toast.makeText(this, "Modalidad y cantidad de participantes son obligatorios.", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                val origin = mapOf(
                    "country" to country,
                    "province" to province,
                    "department" to department,
                    "municipality" to municipality,
                    "locality" to locality
                )
                checkLocationAndStartIndividual(attendees, mobility, origin)
                // The dialog closes without waiting for the location lookup or the save.
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    private fun checkLocationAndStartIndividual(attendees: Long, mobility: String, origin: Map<String, String>) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener { location ->
                    location?.let {
                        createIndividualPilgrimageInFirestore(it, attendees, mobility, origin)
                    } ?: run {
                        Toast.makeText(this, "No se pudo obtener tu ubicación actual. Inténtalo de nuevo.", Toast.LENGTH_LONG).show()
                    }
                }
                .addOnFailureListener {
                    Toast.makeText(this, "Error al obtener ubicación: ${it.message}", Toast.LENGTH_LONG).show()
                }
        } else {
            requestLocationForIndividualPilgrimageLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    private fun createIndividualPilgrimageInFirestore(location: android.location.Location, attendees: Long, mobility: String, origin: Map<String, String>) {
        val currentUser = auth.currentUser ?: return

        val pilgrimageName = "Peregrinación de $userName"

        val pilgrimage = Pilgrimage(
            name = pilgrimageName,
            creatorId = currentUser.uid,
            creatorName = userName,
            status = "En curso",
            country = origin["country"],
            province = origin["province"],
            department = origin["department"],
            municipality = origin["municipality"],
            locality = origin["locality"],
            routeStartLocation = GeoPoint(location.latitude, location.longitude),
            routeDestinationLocation = GeoPoint(-24.788212, -65.410446),
            participationMode = mobility,
            startTime = Timestamp.now(),
            individualPilgrims = attendees,
            participantCount = attendees,
            participantIds = listOf(currentUser.uid),
            isIndividual = true,
            createdAt = Timestamp.now()
        )

        db.collection("pilgrimages").add(pilgrimage)
            .addOnSuccessListener { documentReference ->
                Toast.makeText(this, "Peregrinación individual iniciada.", Toast.LENGTH_SHORT).show()
                // Declared as an explicit OnSuccessListener so return@OnSuccessListener can exit
                // early.
                val successListener = com.google.android.gms.tasks.OnSuccessListener<DocumentSnapshot> { doc ->
                    // Si la encuesta individual ya se completó, solo se muestran los resultados.
                    if (doc.getBoolean("individualSurveyCompleted") == true) {
                        showResultsForPilgrimage(doc.id, doc)
                        return@OnSuccessListener
                    }

                    // A completed pilgrimage, or one still "En curso" at 100% or more, leads to
                    // the survey for group pilgrimages and to results for individual ones.
                    if (doc.getString("status") == "Completada" || 
                        (doc.getString("status") == "En curso" && (doc.getDouble("progressPercentage") ?: 0.0) >= 100.0)) {

                        if (doc.getBoolean("isIndividual") != true) {
                            showSurveyForPilgrimage(doc.id, doc.getString("name") ?: "la peregrinación")
                        } else {
                            showResultsForPilgrimage(doc.id, doc)
                        }
                    }
                }
                // Reads back the document just written, so any fields it didn't set are absent
                // here.
                documentReference.get().addOnSuccessListener(successListener)
            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "Error al iniciar: ${e.message}", Toast.LENGTH_LONG).show()
            }
    }

    fun calculateTotalDistance(routePoints: List<GeoPoint>): Double {
        // An empty or single-point route has no segments.
        if (routePoints.size < 2) return 0.0
        var totalDistance = 0.0
        for (i in 0 until routePoints.size - 1) {
            totalDistance += haversineDistance(routePoints[i], routePoints[i + 1])
        }
        return totalDistance
    }

    private fun haversineDistance(point1: GeoPoint, point2: GeoPoint): Double {
        val lat1 = Math.toRadians(point1.latitude)
        val lon1 = Math.toRadians(point1.longitude)
        val lat2 = Math.toRadians(point2.latitude)
        val lon2 = Math.toRadians(point2.longitude)

        val dLat = lat2 - lat1
        val dLon = lon2 - lon1

        // Haversine formula. The result is in kilometres because of the radius below; one degree
        // of latitude apart gives about 111.2 km.
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        val earthRadiusKm = 6371

        return earthRadiusKm * c
    }

    fun countAlerts(eventDocs: List<DocumentSnapshot>): Map<String, Int> {
        val alertCounts = mutableMapOf<String, Int>()
        eventDocs.forEach { doc ->
            if (doc.getString("type") == "alert") {
                val description = doc.getString("description") ?: ""
                // For "¡ALERTA: Lluvia!" the key is "Lluvia". If the prefix is absent,
                // substringAfter returns the whole text, so the key is everything before the first
                // "!".
                val match = description.substringAfter("¡ALERTA: ").substringBefore("!")
                if (match.isNotBlank()) {
                    alertCounts[match] = (alertCounts[match] ?: 0) + 1
                }
            }
        }
        return alertCounts
    }

    fun calculatePoliceCoverage(eventDocs: List<DocumentSnapshot>, routePoints: List<Map<String, Any>>): Double {
        val escortEvents = eventDocs.filter { it.getString("type") in listOf("police_escort_started", "police_escort_finished") }
            .mapNotNull { doc ->
                val ts = doc.get("timestamp") as? Timestamp
                val t = ts?.toDate()?.time ?: return@mapNotNull null
                // The filter above leaves only the two escort types, so the type is non-null here.
                Pair(doc.getString("type")!!, t)
            }
            .sortedBy { it.second }
        if (escortEvents.isEmpty() || routePoints.size < 2) return 0.0

        val points = routePoints.mapNotNull {
            val loc = it["location"] as? GeoPoint
            val ts = it["timestamp"] as? Timestamp
            val t = ts?.toDate()?.time ?: return@mapNotNull null
            // Points without a location or timestamp are dropped, so their neighbours become
            // adjacent for distance.
            Triple(loc ?: return@mapNotNull null, t, 0.0)
        }.toMutableList()
        for (i in 0 until points.size - 1) {
            val dist = haversineDistance(points[i].first, points[i+1].first)
            // The third field holds the distance from this point to the next one in list order.
            // The last point keeps 0.0, so summing the third fields gives the route length.
            points[i] = points[i].copy(third = dist)
        }

        var totalDistance = 0.0
        var coveredDistance = 0.0
        var escortStart: Long? = null
        escortEvents.forEach { (type, time) ->
            if (type == "police_escort_started" && escortStart == null) {
                escortStart = time
            } else if (type == "police_escort_finished" && escortStart != null) {
                // A point's segment (its distance to the next point) counts when the point's own
                // timestamp lies inside the escort window, ends included. The whole segment is
                // added even if the next point falls after the finish.
                coveredDistance += points.filter { it.second in escortStart!!..time }.sumOf { it.third }
                escortStart = null
            }
        }
        totalDistance = points.sumOf { it.third }
        // For example, 2.5 km covered out of 10 km gives 25.0 (a percentage, not a fraction).
        return if (totalDistance > 0) (coveredDistance / totalDistance) * 100 else 0.0
    }

    fun showSurveyForPilgrimage(pilgrimageId: String, pilgrimageName: String) {
        val i = Intent(this, SurveyActivity::class.java)
        i.putExtra("PILGRIMAGE_ID", pilgrimageId)
        i.putExtra("PILGRIMAGE_NAME", pilgrimageName)
        surveyLauncher.launch(i)
    }

}
