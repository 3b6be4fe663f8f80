package com.brarevo.app

import com.google.firebase.firestore.QuerySnapshot

/**
 * Handler para el snapshot de la lista de usuarios para la gestión de roles.
 * Mapea los documentos de Firestore a objetos User y actualiza el adaptador.
 */
class ManageUsersSnapshotHandler(
    private val userAdapter: UserAdapter
) : (QuerySnapshot) -> Unit {

    override fun invoke(snapshots: QuerySnapshot) {
        // Each document becomes one User keyed by its document id. fullName and role are null when
        // the field is absent.
        val userList = snapshots.documents.map { doc ->
            User(
                uid = doc.id,
                fullName = doc.getString("fullName"),
                role = doc.getString("role")
            )
        }
        userAdapter.updateData(userList)
    }
}
