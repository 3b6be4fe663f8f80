package com.brarevo.app

import com.google.firebase.firestore.DocumentSnapshot

private class IndividualPilgrimageSnapshotListener(private val activity: MainActivity) : Function1<DocumentSnapshot, Unit>{
    override fun invoke(p1: DocumentSnapshot) {
        // A missing document is ignored, leaving the service untouched.
        if (p1.exists()) {
            activity.checkPermissionsAndToggleService(p1)
        }
    }
}
