package com.brarevo.app

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.brarevo.app.databinding.DialogManageUsersBinding

/**
 * Screen-level handling of pilgrimage membership: leaving, promoting participants to coordinator,
 * and accepting leadership handed over by the current leader.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Both must be assigned before any method below runs; reading a lateinit property earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var db: FirebaseFirestore
    lateinit var auth: FirebaseAuth
    private var delegationListener: ListenerRegistration? = null

    /**
     * Null means no pilgrimage is selected; showManageUsersDialog returns early in that case.
     */
    var activePilgrimageId: String? = null

    private fun leavePilgrimage(pilgrimageId: String) {
        // Without a signed-in user there is no id to remove, so nothing happens.
        val currentUserId = auth.currentUser?.uid ?: return
        val pilgrimageRef = db.collection("pilgrimages").document(pilgrimageId)

        // Check if leader is trying to leave
        pilgrimageRef.get().addOnSuccessListener { pilgrimage ->
            if (!pilgrimage.exists()) {
                Toast.makeText(this, "No se encontró la peregrinación.", Toast.LENGTH_SHORT).show()
                return@addOnSuccessListener
            }

            val isIndividual = pilgrimage.getBoolean("isIndividual") ?: false
            val currentLeaderId = pilgrimage.getString("leaderId")
            // A missing or non-list field becomes an empty list. all() on an empty list is true,
            // so the leader is then treated as having no one to delegate to.
            val coordinatorIds = (pilgrimage.get("coordinatorIds") as? List<String>) ?: emptyList()

            // An individual pilgrimage skips this check because leaving it deletes the whole
            // document.
            if (currentUserId == currentLeaderId && !isIndividual) {
                // User is the leader. Check if there's anyone to delegate to.
                if (coordinatorIds.all { it == currentUserId }) {
                    // No other coordinators, leader cannot leave
                    AlertDialog.Builder(this)
                        .setTitle("No puedes abandonar")
                        .setMessage("Eres el líder y no hay otros coordinadores. Debes delegar el liderazgo antes de poder abandonar.")
                        .setPositiveButton("Entendido", null)
                        .show()
                    return@addOnSuccessListener
                }
            }

            // If we reach here, the user is either a coordinator/participant, the pilgrimage is individual,
            // or the leader has others to delegate to.
            AlertDialog.Builder(this)
                .setTitle("Abandonar Peregrinación")
                .setMessage("¿Estás seguro de que quieres abandonar esta peregrinación?")
                .setPositiveButton("Sí, abandonar") { _, _ ->
                    if (isIndividual) {
                        // For an individual pilgrimage the document itself is deleted rather than
                        // the user being removed from its lists.
                        pilgrimageRef.delete()
                            .addOnSuccessListener {
                                Toast.makeText(this, "Peregrinación eliminada.", Toast.LENGTH_SHORT).show()
                                // Cleared only if it still points here, since the selection may
                                // have changed while the delete was in flight.
                                if (activePilgrimageId == pilgrimageId) activePilgrimageId = null
                            }
                            .addOnFailureListener { e -> Toast.makeText(this, "Error al eliminar: ${e.message}", Toast.LENGTH_SHORT).show() }
                    } else {
                        // Remove user from participants and coordinators lists
                        val updates = hashMapOf<String, Any>(
                            "participants" to FieldValue.arrayRemove(currentUserId),
                            "coordinatorIds" to FieldValue.arrayRemove(currentUserId)
                        )
                        // Both arrayRemove operations go in one update, so both lists change
                        // together or not at all. Removing an id that is absent leaves that array
                        // unchanged.
                        pilgrimageRef.update(updates)
                            .addOnSuccessListener {
                                Toast.makeText(this, "Has abandonado la peregrinación.", Toast.LENGTH_SHORT).show()
                                if (activePilgrimageId == pilgrimageId) activePilgrimageId = null
                            }
                            .addOnFailureListener { e -> Toast.makeText(this, "Error al abandonar: ${e.message}", Toast.LENGTH_SHORT).show() }
                    }
                }
                .setNegativeButton("No", null)
                .show()

        }.addOnFailureListener { e ->
            Toast.makeText(this, "Error al verificar datos: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showManageUsersDialog() {
        // The later activePilgrimageId!! calls rely on this guard.
        if (activePilgrimageId == null) return

        val dialogBinding = DialogManageUsersBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()

        // The dialog is passed along so the list closes after a successful promotion.
        val userAdapter = UserAdapter(emptyList()) { user ->
            promoteUserToCoordinator(user, dialog)
        }

        dialogBinding.usersRecyclerView.layoutManager = LinearLayoutManager(this)
        dialogBinding.usersRecyclerView.adapter = userAdapter

        db.collection("pilgrimages").document(activePilgrimageId!!).get()
            .addOnSuccessListener { pilgrimage ->
                val participantIds = (pilgrimage.get("participants") as? List<String>) ?: emptyList()
                // Firestore rejects a whereIn query with an empty value list, so that query is
                // skipped when there are no participants.
                if (participantIds.isNotEmpty()) {
                    db.collection("users").whereIn(FieldPath.documentId(), participantIds).get()
                        .addOnSuccessListener { users ->
                            userAdapter.updateUsers(users.toObjects(User::class.java))
                        }
                }
            }
        // The dialog is shown at once, and the list fills in when both reads return.
        dialog.show()
    }

    private fun promoteUserToCoordinator(user: User, dialog: AlertDialog) {
        // arrayUnion adds the id only if it is absent, so promoting an existing coordinator leaves
        // the list as it is.
        AlertDialog.Builder(this)
            .setTitle("Ascender a Coordinador")
            .setMessage("¿Estás seguro de que quieres ascender a ${user.fullName} al rol de coordinador?")
            .setPositiveButton("Sí, ascender") { _, _ ->
                db.collection("pilgrimages").document(activePilgrimageId!!)
                    .update("coordinatorIds", FieldValue.arrayUnion(user.uid))
                    .addOnSuccessListener {
                        Toast.makeText(this, "${user.fullName} ahora es coordinador.", Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }
                    .addOnFailureListener { e -> Toast.makeText(this, "Error al ascender: ${e.message}", Toast.LENGTH_SHORT).show() }
            }
            .setNegativeButton("No", null)
            .show()
    }

    private fun listenForDelegationRequests(pilgrimageId: String) {
        // Only one request document is watched at a time; otherwise a previous pilgrimage's
        // listener would keep raising dialogs.
        delegationListener?.remove() // remove previous listener
        val currentUserId = auth.currentUser?.uid ?: return

        delegationListener = db.collection("pilgrimages").document(pilgrimageId)
            .collection("delegation_requests").document(currentUserId)
            .addSnapshotListener { snapshot, e ->
                if (e != null || snapshot == null || !snapshot.exists()) return@addSnapshotListener

                val status = snapshot.getString("status")
                // The listener fires on every change to the document. Only the pending status
                // raises the dialog, and any other status is ignored.
                if (status == "pending") {
                    // A request without a sender is ignored.
                    val fromUserId = snapshot.getString("from") ?: return@addSnapshotListener
                    showDelegationConfirmationDialog(pilgrimageId, fromUserId)
                }
            }
    }

    private fun showDelegationConfirmationDialog(pilgrimageId: String, fromUserId: String) {
        db.collection("users").document(fromUserId).get().addOnSuccessListener { user ->
            val fromUserName = user.getString("fullName") ?: "El líder actual"
            AlertDialog.Builder(this)
                .setTitle("Solicitud de Liderazgo")
                .setMessage("$fromUserName te ha solicitado que asumas el liderazgo de esta peregrinación. ¿Aceptas?")
                .setPositiveButton("Aceptar") { _, _ ->
                    acceptDelegation(pilgrimageId, fromUserId)
                }
                .setNegativeButton("Rechazar") { _, _ ->
                    rejectDelegation(pilgrimageId)
                }
                .setCancelable(false)
                .show()
        }
    }

    private fun acceptDelegation(pilgrimageId: String, fromUserId: String) {
        val currentUserId = auth.currentUser?.uid ?: return
        val pilgrimageRef = db.collection("pilgrimages").document(pilgrimageId)
        val requestRef = pilgrimageRef.collection("delegation_requests").document(currentUserId)

        db.collection("users").document(currentUserId).get().addOnSuccessListener { currentUser ->
            val currentUserName = currentUser.getString("fullName")
            // The leader change, the old leader's coordinator role and the request removal commit
            // together. The request cannot stay pending once leadership has moved.
            db.runTransaction { transaction ->
                // Set current user as the new leader
                transaction.update(pilgrimageRef, "leaderId", currentUserId)
                // Read from the user document before the transaction; if fullName is missing this
                // writes null.
                transaction.update(pilgrimageRef, "leaderName", currentUserName)

                // Add old leader to coordinators
                transaction.update(pilgrimageRef, "coordinatorIds", FieldValue.arrayUnion(fromUserId))

                // Remove the delegation request
                transaction.delete(requestRef)
            }.addOnSuccessListener {
                Toast.makeText(this, "¡Ahora eres el líder de la peregrinación!", Toast.LENGTH_SHORT).show()
            }
                .addOnFailureListener { e -> Toast.makeText(this, "Error al aceptar: ${e.message}", Toast.LENGTH_LONG).show() }
        }
    }
}
