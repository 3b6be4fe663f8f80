package com.brarevo.app

/**
 * A participant as listed for role management; uid is the users/{uid} document id.
 */
data class User(
    val uid: String = "",
    val fullName: String? = null,
    val role: String? = null
)
