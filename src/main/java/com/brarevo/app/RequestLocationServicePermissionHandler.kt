/*
 * Passes an existing document to the activity's location service toggle, and a document that does
 * not exist does nothing.
 */
package com.brarevo.app

import com.google.firebase.firestore.DocumentSnapshot

internal class RequestLocationServicePermissionHandler(private val activity: MainActivity) : (DocumentSnapshot) -> Unit {
    override fun invoke(documentSnapshot: DocumentSnapshot) { if (documentSnapshot.exists()) activity.toggleLocationService(documentSnapshot) }
}
