/*
 * Shows the coordinators from a query result in a pick list and, after a second confirmation
 * dialog, asks the activity to send a leadership delegation for this pilgrimage to the chosen one.
 * A missing name falls back to a placeholder label.
 */
package com.brarevo.app

import androidx.appcompat.app.AlertDialog
import com.google.firebase.firestore.QuerySnapshot

internal class DelegateLeaderSnapshotHandler(
    private val activity: MainActivity,
    private val pilgrimageId: String
) : (QuerySnapshot) -> Unit {
    override fun invoke(snapshot: QuerySnapshot) {
        val coordinatorList =
            snapshot.documents.map { it.getString("fullName") ?: "Coordinador sin nombre" }
        val coordinatorMap = snapshot.documents.associate { it.id to (it.getString("fullName") ?: "Coordinador sin nombre") }

        AlertDialog.Builder(activity)
            .setTitle("Delegar Liderazgo")
            .setItems(coordinatorList.toTypedArray()) { _, which ->
                val newLeaderId = coordinatorMap.keys.toList()[which]
                val newLeaderName = coordinatorMap.values.toList()[which]
                AlertDialog.Builder(activity)
                    .setTitle("Confirmar Delegación")
                    .setMessage("¿Estás seguro de que quieres enviar una solicitud para que $newLeaderName sea el nuevo líder?")
                    .setPositiveButton("Enviar Solicitud") { _, _ ->
                        activity.delegateLeadership(pilgrimageId, newLeaderId)
                    }
                    .setNegativeButton("Cancelar", null)
                    .show()
            }
            .show()
    }
}
