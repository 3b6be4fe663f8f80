package com.brarevo.app

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.brarevo.app.databinding.DialogAddAssistancePointBinding
import com.brarevo.app.databinding.DialogAssistancePointsListBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MainActivity : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    private var activePilgrimageId: String? = null

    private lateinit var addAssistancePointLauncher: ActivityResultLauncher<Intent>

    fun findAndShowClosest(currentUserLocation: Location, points: List<Pair<String, Location>>, category: String) {
        if (points.isEmpty()) {
            Toast.makeText(this, "No hay puntos de asistencia en la categoría '$category'.", Toast.LENGTH_SHORT).show()
            return
        }

        // Only the three nearest are kept, fewer if the list is shorter; this sorted order is also
        // the order of the dialog rows.
        val closestPoints = points.sortedBy { it.second.distanceTo(currentUserLocation) }.take(3)

        val dialogTitle = "3 Puntos Más Cercanos: $category"
        val dialogItems = closestPoints.map {
            // distanceTo gives metres, so 2345 m shows as "2.3 km".
            val distance = currentUserLocation.distanceTo(it.second) / 1000.0
            "📍 ${it.first}\n      Distancia: ${"%.1f".format(distance)} km"
        }.toTypedArray()

        AlertDialog.Builder(this)
            .setTitle(dialogTitle)
            .setItems(dialogItems) { _, which ->
                val selectedPoint = closestPoints[which]
                val destination = selectedPoint.second
                // The google.navigation scheme starts turn-by-turn directions to the coordinates.
                val gmmIntentUri = Uri.parse("google.navigation:q=${destination.latitude},${destination.longitude}")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                // Checking for a handler first avoids the exception startActivity throws when no
                // activity matches.
                if (mapIntent.resolveActivity(packageManager) != null) {
                    startActivity(mapIntent)
                } else {
                    Toast.makeText(this, "Google Maps no está instalado.", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cerrar", null)
            .show()
    }

    private fun showManageAssistancePointsDialog() {
        val dialogBinding = DialogAssistancePointsListBinding.inflate(LayoutInflater.from(this))
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()

        val adapter = AssistancePointAdapter(
            emptyList(),
            { point ->
                // Editing a point closes the list and reopens the details form
                dialog.dismiss()
                // Points without a location cannot be reopened, so the click does nothing for
                // them.
                point.location?.let { promptForAssistancePointDetails(it, point) }
            },
            { confirmDeletePoint(it) }
        )

        dialogBinding.assistancePointsRecyclerView.layoutManager = LinearLayoutManager(this)
        dialogBinding.assistancePointsRecyclerView.adapter = adapter

        // activePilgrimageId must be set before this dialog opens, or the !! throws. Ordering by
        // eta lists points by arrival time.
        val query = db.collection("pilgrimages").document(activePilgrimageId!!).collection("assistance_points").orderBy("eta")
        query.addSnapshotListener { snapshots, e ->
            if (e != null) { Log.w("MainActivity", "Listen failed.", e); return@addSnapshotListener }
            // A null snapshot gives an empty list, and each change to the collection replaces the
            // adapter contents.
            adapter.updateData(snapshots?.toObjects(AssistancePoint::class.java) ?: emptyList())
        }

        dialogBinding.addNewPointButton.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, SelectLocationActivity::class.java)
            addAssistancePointLauncher.launch(intent)
        }

        dialogBinding.viewAllOnMapButton.setOnClickListener {
            // This one-off read of the same query gives the map the points in eta order at the
            // moment of the click.
            query.get()
                .addOnSuccessListener { snapshot ->
                    dialog.dismiss()
                    showAssistancePointsOnMap(snapshot.toObjects(AssistancePoint::class.java))
                }
                .addOnFailureListener { Toast.makeText(this, "Error al cargar los puntos del mapa.", Toast.LENGTH_SHORT).show() }
        }

        dialog.show()
    }

    private fun confirmDeletePoint(point: AssistancePoint) {
        AlertDialog.Builder(this)
            .setTitle("Confirmar Borrado")
            .setMessage("¿Estás seguro de que quieres eliminar el punto '${point.name}'?")
            .setPositiveButton("Sí, eliminar") { _, _ ->
                db.collection("pilgrimages").document(activePilgrimageId!!).collection("assistance_points").document(point.id)
                    .delete()
                    .addOnSuccessListener { Toast.makeText(this, "Punto eliminado.", Toast.LENGTH_SHORT).show() }
                    .addOnFailureListener { e -> Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    fun promptForAssistancePointDetails(pointLocation: GeoPoint, existingPoint: AssistancePoint? = null) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(if (existingPoint == null) "Añadir Punto de Asistencia" else "Editar Punto de Asistencia")

        val dialogBinding = DialogAddAssistancePointBinding.inflate(layoutInflater)
        val calendar = Calendar.getInstance()

        if (existingPoint != null) {
            dialogBinding.pointNameEditText.setText(existingPoint.name)
            // A new point starts at the current date and time; an edited one starts at its stored
            // eta.
            existingPoint.eta?.toDate()?.let { calendar.time = it }
        }

        val updateDisplay = {
            dialogBinding.pointDateEditText.setText(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.time))
        }
        val updateTimeDisplay = {
            dialogBinding.pointTimeEditText.setText(SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time))
        }

        updateDisplay()
        updateTimeDisplay()

        dialogBinding.pointDateEditText.setOnClickListener {
            DatePickerDialog(this, { _, year, month, day ->
                calendar.set(year, month, day)
                updateDisplay()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        dialogBinding.pointTimeEditText.setOnClickListener {
            TimePickerDialog(this, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                updateTimeDisplay()
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }

        builder.setView(dialogBinding.root)

        builder.setPositiveButton("Guardar") { _, _ ->
            val name = dialogBinding.pointNameEditText.text.toString().trim()
            // An empty or blank name closes the dialog without saving and only shows a toast.
            if (name.isNotEmpty()) {
                val pointData = hashMapOf("name" to name, "location" to pointLocation, "eta" to Timestamp(calendar.time))
                // add creates a document with a generated id. set replaces the whole existing
                // document with just these three fields.
                val task = if (existingPoint == null) {
                    db.collection("pilgrimages").document(activePilgrimageId!!).collection("assistance_points").add(pointData)
                } else {
                    db.collection("pilgrimages").document(activePilgrimageId!!).collection("assistance_points").document(existingPoint.id)
                        .set(pointData)
                }
                task.addOnSuccessListener { Toast.makeText(this, "Punto guardado.", Toast.LENGTH_SHORT).show() }
                    .addOnFailureListener { e -> Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
            } else { Toast.makeText(this, "El nombre no puede estar vacío.", Toast.LENGTH_SHORT).show() }
        }
        builder.setNegativeButton("Cancelar", null)
        builder.show()
    }

}
