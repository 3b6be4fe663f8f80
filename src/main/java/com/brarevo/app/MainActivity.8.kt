package com.brarevo.app

import android.Manifest
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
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
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.brarevo.app.databinding.ActivityMainBinding
import com.brarevo.app.databinding.DialogCreateAlertBinding

@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    lateinit var auth: FirebaseAuth
    lateinit var db: FirebaseFirestore
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var requestEventLocationPermissionLauncher: ActivityResultLauncher<String>
    /**
     * These four fields carry the event's arguments across the permission request, so they are
     * still available once the permission result arrives.
     */
    private var tempPilgrimageIdForPermission: String? = null
    private var tempEventTypeForPermission: String? = null
    private var tempEventDescriptionForPermission: String? = null
    private var tempEventStatusForPermission: String? = null
    private lateinit var coordinatorRequestAdapter: CoordinatorRequestAdapter


    private fun showCreateAlertDialog(pilgrimageId: String) {
        val dialogBinding = DialogCreateAlertBinding.inflate(LayoutInflater.from(this))
        val alertTypes = resources.getStringArray(R.array.alert_types)
        val spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, alertTypes)
        dialogBinding.alertTypeSpinner.adapter = spinnerAdapter

        // Must match an entry of R.array.alert_types exactly, because both the field visibility
        // and the event type are chosen by comparing the selected item against it.
        val policeEscortString = "Inicio de Acompañamiento Policial"
        // Show only the fields that apply to the selected alert type
        dialogBinding.alertTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val isPoliceEscort = alertTypes[position] == policeEscortString
                val policeVisibility = if (isPoliceEscort) View.VISIBLE else View.GONE
                val alertVisibility = if (isPoliceEscort) View.GONE else View.VISIBLE
                dialogBinding.policeAreaEditText.visibility = policeVisibility
                dialogBinding.policeResourcesEditText.visibility = policeVisibility
                dialogBinding.alertNameEditText.visibility = alertVisibility
                dialogBinding.alertDniEditText.visibility = alertVisibility
                dialogBinding.alertPhoneEditText.visibility = alertVisibility
                dialogBinding.alertDetailsEditText.visibility = alertVisibility
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setPositiveButton("Crear Alerta") { _, _ ->
                val alertType = dialogBinding.alertTypeSpinner.selectedItem.toString()
                var description: String
                var eventType: String

                if (alertType == policeEscortString) {
                    val area = dialogBinding.policeAreaEditText.text.toString().trim()
                    val resources = dialogBinding.policeResourcesEditText.text.toString().trim()
                    // The dialog still closes after this early return, so what was typed is lost
                    // and no event is logged.
                    if (area.isEmpty() || resources.isEmpty()) {
                        Toast.makeText(this, "Área y cantidad de recursos son obligatorios.", Toast.LENGTH_SHORT).show()
                        return@setPositiveButton
                    }
                    description = "Acompañamiento Policial: Inicia.\nÁrea a Cargo: $area\nRecursos: $resources"
                    eventType = "police_escort_started"
                } else {
                    val name = dialogBinding.alertNameEditText.text.toString().trim()
                    val dni = dialogBinding.alertDniEditText.text.toString().trim()
                    val contact = dialogBinding.alertPhoneEditText.text.toString().trim()
                    val details = dialogBinding.alertDetailsEditText.text.toString().trim()
                    // Only the non-empty fields are appended. For example, with only a name this
                    // gives "¡ALERTA: X!\nPersona: Ana\n", and the trim below removes the trailing
                    // newline.
                    description = "¡ALERTA: $alertType!\n"
                    if(name.isNotEmpty()) description += "Persona: $name\n"
                    if(dni.isNotEmpty()) description += "DNI: $dni\n"
                    if(contact.isNotEmpty()) description += "Contacto: $contact\n"
                    if(details.isNotEmpty()) description += "Detalles: $details"
                    eventType = "alert"
                }
                // Alerts are logged with status "active", while the other callers in this class
                // pass "".
                requestLocationAndLogEvent(pilgrimageId, eventType, description.trim(), "active")
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    fun requestLocationAndLogEvent(pilgrimageId: String, eventType: String, description: String, status: String?) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            logEventWithCurrentLocation(pilgrimageId, eventType, description, status)
        } else {
            tempPilgrimageIdForPermission = pilgrimageId
            tempEventTypeForPermission = eventType
            tempEventDescriptionForPermission = description
            tempEventStatusForPermission = status
            requestEventLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    private fun logEventWithCurrentLocation(pilgrimageId: String, eventType: String, description: String, status: String?) {
        // Without the permission the event is still logged, with a null location, instead of being
        // dropped.
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            logPilgrimageEvent(pilgrimageId, eventType, description, status, null)
            return
        }

        // A successful result can still hold a null location, and the event is then stored without
        // a GeoPoint.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location ->
                val locationPoint = if (location != null) GeoPoint(location.latitude, location.longitude) else null
                logPilgrimageEvent(pilgrimageId, eventType, description, status, locationPoint)
            }
            .addOnFailureListener {
                Toast.makeText(this, "No se pudo obtener la ubicación. Evento registrado sin coordenadas.", Toast.LENGTH_SHORT).show()
                logPilgrimageEvent(pilgrimageId, eventType, description, status, null)
            }
    }

    private fun showDelegateLeaderDialog(pilgrimageId: String) {
        db.collection("pilgrimages").document(pilgrimageId).get().addOnSuccessListener { document ->
            if (!document.exists()) return@addOnSuccessListener
            // If coordinatorIds is missing or not a list, it counts as empty and the user is
            // offered promotion instead.
            val coordinatorIds = (document.get("coordinatorIds") as? List<String>) ?: emptyList()

            if (coordinatorIds.isEmpty()) {
                AlertDialog.Builder(this)
                    .setTitle("No hay Coordinadores")
                    .setMessage("Para delegar el liderazgo, primero debes ascender a un peregrino al rol de coordinador.")
                    .setPositiveButton("Ascender Peregrino") { _, _ ->
                        showManageUsersDialog()
                    }
                    .setNegativeButton("Cancelar", null)
                    .show()
                return@addOnSuccessListener
            }

            // Users without a document in "users" are left out. The list follows the query result
            // order, not coordinatorIds, so `which` must index `coordinators` and not the id list.
            db.collection("users").whereIn(FieldPath.documentId(), coordinatorIds).get()
                .addOnSuccessListener { users ->
                    val coordinators = users.documents
                    // Falls back to the document id when a user has no name.
                    val names = coordinators.map { it.getString("name") ?: it.id }.toTypedArray()
                    AlertDialog.Builder(this)
                        .setTitle("Delegar Liderazgo")
                        .setItems(names) { _, which ->
                            delegateLeadership(pilgrimageId, coordinators[which].id)
                        }
                        .setNegativeButton("Cancelar", null)
                        .show()
                }
        }
    }

    fun delegateLeadership(pilgrimageId: String, newLeaderId: String) {
        // Does nothing when no user is signed in.
        val currentLeaderId = auth.currentUser?.uid ?: return
        val request = hashMapOf(
            "from" to currentLeaderId,
            "to" to newLeaderId,
            "status" to "pending",
            "timestamp" to Timestamp.now()
        )
        // The request document is keyed by the new leader's id, so sending to the same coordinator
        // again overwrites the earlier request instead of adding another.
        db.collection("pilgrimages").document(pilgrimageId)
            .collection("delegation_requests").document(newLeaderId).set(request)
            .addOnSuccessListener {
                Toast.makeText(this, "Solicitud de delegación enviada.", Toast.LENGTH_SHORT).show()
                requestLocationAndLogEvent(pilgrimageId, "delegation_request", "Se envió una solicitud para delegar el liderazgo.", "")
            }
            .addOnFailureListener { e -> Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
    }

    private fun updateUserCount(pilgrimageId: String, change: Long) {
        val pilgrimageRef = db.collection("pilgrimages").document(pilgrimageId)
        // The read and the write run in one transaction, so concurrent +1/-1 calls are applied one
        // after another. A missing count is read as 0.
        db.runTransaction { transaction ->
            val snapshot = transaction.get(pilgrimageRef)
            val actualAttendees = snapshot.getLong("actualAttendees") ?: 0L
            val newCount = actualAttendees + change
            // Never let the attendee count drop below zero
            if (newCount < 0) {
                // The count is returned without writing. For example, 0 + (-1) stays 0, yet the
                // toast below still reports "restado" with the unchanged total.
                return@runTransaction actualAttendees
            }
            transaction.update(pilgrimageRef, "actualAttendees", newCount)
            newCount
        }.addOnSuccessListener { newCount ->
            val action = if (change > 0) "sumado" else "restado"
            Toast.makeText(this, "Peregrino $action. Total: $newCount", Toast.LENGTH_SHORT).show()
        }
            .addOnFailureListener { e -> Toast.makeText(this, "Error al actualizar: ${e.message}", Toast.LENGTH_SHORT).show() }
    }

    private fun loadCoordinatorRequests(pilgrimageId: String) {
        db.collection("pilgrimages").document(pilgrimageId)
            .collection("coordination_requests")
            .whereEqualTo("status", "pending")
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    // On a listener error the adapter keeps its last data, and the card is left as
                    // it was.
                    return@addSnapshotListener
                }

                val requests = snapshots?.map { doc ->
                    val request = doc.toObject(CoordinatorRequest::class.java)
                    // requestId and pilgrimageId come from the document id and this query's path,
                    // which approve/reject need to rebuild the references.
                    request.copy(requestId = doc.id, pilgrimageId = pilgrimageId)
                } ?: emptyList()

                coordinatorRequestAdapter.updateData(requests)

                // This relies on manageCoordinatorsButton's visibility at the moment each snapshot
                // arrives. The card stays hidden for users who don't see that button, even when
                // requests are pending.
                if (binding.manageCoordinatorsButton.visibility == View.VISIBLE && requests.isNotEmpty()) {
                    binding.coordinatorRequestsCard.visibility = View.VISIBLE
                } else {
                    binding.coordinatorRequestsCard.visibility = View.GONE
                }
            }
    }

    private fun approveRequest(request: CoordinatorRequest) {
        val pilgrimageRef = db.collection("pilgrimages").document(request.pilgrimageId)
        val requestRef = pilgrimageRef.collection("coordination_requests").document(request.requestId)

        // The status change and the coordinator addition commit together or not at all. arrayUnion
        // leaves coordinatorIds unchanged if the requester is already in it.
        db.runTransaction<Void> { transaction ->
            transaction.update(requestRef, "status", "approved")
            transaction.update(pilgrimageRef, "coordinatorIds", FieldValue.arrayUnion(request.requesterId))
            null
        }
            .addOnSuccessListener {
                Toast.makeText(this, "${request.requesterName} ahora es coordinador.", Toast.LENGTH_SHORT).show()
                requestLocationAndLogEvent(request.pilgrimageId, "coordinator_approved", "${request.requesterName} fue aprobado como coordinador.", "")
            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "Error al aprobar: ${e.message}", Toast.LENGTH_SHORT).show()
            }
    }

    private fun rejectRequest(request: CoordinatorRequest) {
        db.collection("pilgrimages").document(request.pilgrimageId)
            .collection("coordination_requests").document(request.requestId)
            .update("status", "rejected")
            .addOnSuccessListener {
                Toast.makeText(this, "Solicitud de ${request.requesterName} rechazada.", Toast.LENGTH_SHORT).show()
                requestLocationAndLogEvent(request.pilgrimageId, "coordinator_rejected", "La solicitud de ${request.requesterName} fue rechazada.", "")
            }
    }

}
