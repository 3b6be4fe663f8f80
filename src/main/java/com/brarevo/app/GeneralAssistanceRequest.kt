/*
 * Firestore-mapped assistance request; every property has a default, which gives the no-argument
 * constructor Firestore needs to build one from a document.
 */
package com.brarevo.app

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.GeoPoint

data class GeneralAssistanceRequest(
    @DocumentId var id: String = "",
    val userId: String = "",
    val userName: String? = null,
    val userPhone: String? = null,
    val userDni: String? = null,
    val description: String = "",
    val timestamp: Timestamp? = null,
    val location: GeoPoint? = null,
    var status: String = "active",
    var interventions: List<Intervention> = emptyList()
)
