/*
 * Assistance point mapped from Firestore; every field has a default, and id is filled from the
 * document ID.
 */
package com.brarevo.app

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.GeoPoint

data class AssistancePoint(
    @DocumentId
    var id: String = "",
    val name: String = "",
    val location: GeoPoint? = null,
    val eta: Timestamp? = null
)
