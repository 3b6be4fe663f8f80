/*
 * Passes a pilgrimage snapshot to the activity's permission check and service toggle only when the
 * document exists; otherwise it does nothing.
 */
package com.brarevo.app

import com.google.firebase.firestore.DocumentSnapshot

private class IndividualPilgrimageSnapshotListener(private val activity: MainActivity) : (DocumentSnapshot) -> Unit {
    override fun invoke(pilgrimageDoc: DocumentSnapshot) {
        if (pilgrimageDoc.exists()) {
            activity.checkPermissionsAndToggleService(pilgrimageDoc)
        }
    }
}
