/*
 * Holds one pilgrimage event as stored in Firestore; every property has a default, so the class
 * can be built without arguments, and @DocumentId fills id from the document's ID.
 */
package com.brarevo.app

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.GeoPoint

data class PilgrimageEvent(
    @DocumentId
    var id: String = "",
    val description: String = "",
    val userId: String = "",
    val userName: String = "",
    val userPhone: String? = null,
    val userAltPhone: String? = null,
    val type: String = "",
    val timestamp: Timestamp? = null,
    var status: String = "",
    var resolution: String? = null,
    val location: GeoPoint? = null
)
