/*
 * One note by a monitor on a request, with an optional timestamp.
 */
package com.brarevo.app

import com.google.firebase.Timestamp

data class Intervention(
    val monitor: String = "",
    val text: String = "",
    val timestamp: Timestamp? = null
)
