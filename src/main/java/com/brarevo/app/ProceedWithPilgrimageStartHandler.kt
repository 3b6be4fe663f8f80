/*
 * Passes an existing document to the activity's location service toggle and ignores a document
 * that does not exist.
 */
package com.brarevo.app

import com.google.firebase.firestore.DocumentSnapshot

internal class ProceedWithPilgrimageStartHandler(private val activity: MainActivity) : (DocumentSnapshot) -> Unit {
    override fun invoke(documentSnapshot: DocumentSnapshot) { if (documentSnapshot.exists()) activity.toggleLocationService(documentSnapshot) }
}
