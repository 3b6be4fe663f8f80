package com.brarevo.app

import android.content.Intent
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.brarevo.app.databinding.ActivityMainBinding
import com.brarevo.app.databinding.DialogConfirmStartBinding
import com.brarevo.app.databinding.DialogUpdateAttendeesBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var db: FirebaseFirestore
    private var locationService: LocationService? = null
    private var activePilgrimageId: String? = null
    private var delegationListener: ListenerRegistration? = null
    private var userRole: String? = null
    private lateinit var eventHistoryAdapter: PilgrimageEventAdapter
    private lateinit var interventionAdapter: InterventionAdapter

    private fun showConfirmationDialog(pilgrimageId: String, pilgrimageDoc: DocumentSnapshot) {
        val dialogBinding = DialogConfirmStartBinding.inflate(LayoutInflater.from(this))

        // Fields start with the planned values from the document, and a missing field shows as 0.
        dialogBinding.realAttendeesEditText.setText((pilgrimageDoc.getLong("expectedAttendees") ?: 0).toString())
        dialogBinding.realMedicalEditText.setText((pilgrimageDoc.getLong("medicalSupport") ?: 0).toString())
        dialogBinding.realPoliceEditText.setText((pilgrimageDoc.getLong("policeSupport") ?: 0).toString())
        dialogBinding.realVehiclesEditText.setText((pilgrimageDoc.getLong("vehicleSupport") ?: 0).toString())

        AlertDialog.Builder(this)
            .setTitle("Confirmar Inicio de Peregrinación")
            .setView(dialogBinding.root)
            .setPositiveButton("Confirmar e Iniciar") { _, _ ->
                val attendees = dialogBinding.realAttendeesEditText.text.toString().toLongOrNull()
                // The positive button always closes the dialog, so after this toast the user has
                // to open it again. Only attendees is required. Medical, police and vehicles
                // become null when blank or not numeric, and are passed on as null.
                if (attendees == null) {
                    Toast.makeText(this, "La cantidad de peregrinos es obligatoria.", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                val medical = dialogBinding.realMedicalEditText.text.toString().toLongOrNull()
                val police = dialogBinding.realPoliceEditText.text.toString().toLongOrNull()
                val vehicles = dialogBinding.realVehiclesEditText.text.toString().toLongOrNull()
                startPilgrimage(pilgrimageId, attendees, medical, police, vehicles)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun showActivePilgrimageView() {
        // coordinatorRequestsCard is left as it was, unlike the other view switches.
        binding.generalAssistanceCard.visibility = View.GONE
        binding.availablePilgrimagesContainer.visibility = View.GONE
        binding.activePilgrimageCard.visibility = View.VISIBLE
        binding.eventHistoryCard.visibility = View.VISIBLE
    }

    private fun showGeneralAssistanceView(request: GeneralAssistanceRequest) {
        binding.activePilgrimageCard.visibility = View.GONE
        binding.availablePilgrimagesContainer.visibility = View.GONE
        binding.eventHistoryCard.visibility = View.GONE
        binding.coordinatorRequestsCard.visibility = View.GONE

        binding.generalAssistanceCard.visibility = View.VISIBLE
        // Only the first character is capitalised, so "pending" shows as "Estado: Pending".
        binding.assistanceStatusTextView.text = "Estado: ${request.status.replaceFirstChar { it.uppercase() }}"
        binding.assistanceDescriptionTextView.text = request.description
        interventionAdapter.updateData(request.interventions)
    }

    private fun resolveGeneralAssistance(requestId: String) {
        // Only the status field changes. Description and interventions stay as stored.
        db.collection("general_assistance_requests").document(requestId)
            .update("status", "resolved")
            .addOnSuccessListener {
                Toast.makeText(this, "Solicitud marcada como solucionada.", Toast.LENGTH_SHORT).show()
            }
            .addOnFailureListener {
                Toast.makeText(this, "Error: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }

    internal fun showAvailablePilgrimagesView() {
        binding.activePilgrimageCard.visibility = View.GONE
        binding.eventHistoryCard.visibility = View.GONE
        binding.coordinatorRequestsCard.visibility = View.GONE
        binding.generalAssistanceCard.visibility = View.GONE
        // This stops delegation updates while the list is shown.
        delegationListener?.remove()
        binding.availablePilgrimagesContainer.visibility = View.VISIBLE
        // The create button is shown only when the role is exactly "coordinador". A null role
        // hides it.
        binding.createPilgrimageButton.visibility = if (userRole == "coordinador") View.VISIBLE else View.GONE

        // The location service is stopped only when it reports that it is running.
        if (locationService?.isServiceRunning() == true) {
            stopService(Intent(this, LocationService::class.java))
        }
    }

    private fun loadEventHistory(pilgrimageId: String, isLeader: Boolean, isCoordinator: Boolean) {
        var query = db.collection("pilgrimages")
            .document(pilgrimageId)
            .collection("events")
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .limit(50)

        if (!isLeader && !isCoordinator) {
            val privateEventTypes = listOf(
                "alert",
                "assistance_request",
                "alert_resolved",
                "coordinator_approved",
                "coordinator_rejected",
                "coordinator_promoted",
                "user_left",
                "leader_changed",
                "delegation_request",
                "police_escort_started",
                "police_escort_finished"
            )
            // Users who are neither leader nor coordinator only see events whose type is outside
            // this list. Leaders and coordinators get the 50 most recent events of every type.
            query = query.whereNotIn("type", privateEventTypes)
        }

        query.addSnapshotListener { snapshots, e ->
            if (e != null) return@addSnapshotListener
            val events = snapshots?.toObjects(PilgrimageEvent::class.java) ?: emptyList()
            eventHistoryAdapter.updateData(events)
            // An empty result hides the card, even though showActivePilgrimageView made it
            // visible.
            binding.eventHistoryCard.visibility = if (events.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun showResolveAlertDialog(event: PilgrimageEvent) {
        val builder = AlertDialog.Builder(this)
        // Ending a police escort asks for no text and uses a fixed resolution string. Every other
        // event type needs a typed solution.
        if (event.type == "police_escort_started") {
            builder.setTitle("Finalizar Acompañamiento")
                .setMessage("¿Confirmas la finalización de este acompañamiento policial?")
                .setPositiveButton("Sí, Finalizar") { _, _ -> resolveAlertInFirestore(event, "Finalización de Acompañamiento Policial") }
        } else {
            builder.setTitle("Resolver Alerta")
            val input = EditText(this)
            input.hint = "Describe la solución..."
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            input.minLines = 2
            builder.setView(input)
            builder.setPositiveButton("Guardar Solución") { _, _ ->
                val resolution = input.text.toString().trim()
                // Input is trimmed, so whitespace-only text is rejected. The dialog still closes.
                if (resolution.isNotEmpty()) {
                    resolveAlertInFirestore(event, resolution)
                } else {
                    Toast.makeText(this, "La descripción de la solución no puede estar vacía.", Toast.LENGTH_SHORT).show()
                }
            }
        }
        builder.setNegativeButton("Cancelar", null)
        builder.show()
    }

    private fun resolveAlertInFirestore(event: PilgrimageEvent, resolution: String) {
        // With no active pilgrimage, nothing is written and nothing is shown.
        val pilgrimageId = activePilgrimageId ?: return
        val eventRef = db.collection("pilgrimages").document(pilgrimageId).collection("events").document(event.id)
        // For example, "Lluvia" resolved with "Refugio" becomes "Lluvia\n\nSolución: Refugio".
        val newDescription = "${event.description}\n\nSolución: $resolution"

        val finalLogEventType: String
        val finalLogDescription: String

        if (event.type == "police_escort_started") {
            finalLogEventType = "police_escort_finished"
            finalLogDescription = "Finalizó el acompañamiento policial."
        } else {
            finalLogEventType = "alert_resolved"
            // This quotes the original description, not the one with the solution appended.
            finalLogDescription = "La alerta sobre '${event.description}' fue solucionada."
        }

        eventRef.update(mapOf("status" to "resolved", "resolution" to resolution, "description" to newDescription))
            .addOnSuccessListener {
                Toast.makeText(this, "Alerta marcada como solucionada.", Toast.LENGTH_SHORT).show()
                // The follow-up log entry is written only after the event update succeeds. A
                // failed update leaves no log entry.
                requestLocationAndLogEvent(pilgrimageId, finalLogEventType, finalLogDescription, "")
            }
            .addOnFailureListener { e -> Toast.makeText(this, "Error al resolver la alerta: ${e.message}", Toast.LENGTH_SHORT).show() }
    }

    private fun showUpdateAttendeesDialog(pilgrimageId: String, isIncrease: Boolean) {
        val dialogBinding = DialogUpdateAttendeesBinding.inflate(LayoutInflater.from(this))
        dialogBinding.updateAttendeesTitle.text = if (isIncrease) "Aumentar Asistentes" else "Restar Asistentes"

        AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setPositiveButton("Confirmar") { _, _ ->
                val countStr = dialogBinding.attendeesCountEditText.text.toString()
                // Blank or non-numeric input counts as 0. Zero or negative amounts are dropped
                // silently. For example, 5 in a "Restar" dialog becomes a change of -5.
                val amount = countStr.toLongOrNull() ?: 0L
                if (amount > 0) {
                    val change = if (isIncrease) amount else -amount
                    updateUserCount(pilgrimageId, change)
                }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun showAddEventOptionsDialog(pilgrimageId: String) {
        val options = arrayOf<CharSequence>("Evento General", "Crear Alerta")
        AlertDialog.Builder(this)
            .setTitle("Seleccionar Tipo de Evento")
            .setItems(options) { _, which ->
                when (which) {
                    // These indices follow the order of the options array.
                    0 -> showAddEventDialog(pilgrimageId)
                    1 -> showCreateAlertDialog(pilgrimageId)
                }
            }
            .show()
    }

    private fun showAddEventDialog(pilgrimageId: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Añadir Evento General")
        val input = EditText(this)
        input.hint = "Describe el evento (ej. 'Punto de descanso')"
        input.inputType = InputType.TYPE_CLASS_TEXT
        builder.setView(input)
        builder.setPositiveButton("Añadir") { _, _ ->
            val description = input.text.toString()
            // Blank input is rejected, but accepted text is logged as typed, without trimming.
            if (description.isNotBlank()) {
                requestLocationAndLogEvent(pilgrimageId, "custom_event", description, "")
            } else {
                Toast.makeText(this, "La descripción no puede estar vacía.", Toast.LENGTH_SHORT).show()
            }
        }
        builder.setNegativeButton("Cancelar", null)
        builder.show()
    }

}
