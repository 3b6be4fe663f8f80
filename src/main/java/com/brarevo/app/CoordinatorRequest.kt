/*
 * Coordinator request record with defaults; status starts as "pending".
 */
package com.brarevo.app

data class CoordinatorRequest(
    var requestId: String = "",
    val requesterId: String = "",
    val requesterName: String = "",
    val pilgrimageId: String = "",
    val status: String = "pending"
)
