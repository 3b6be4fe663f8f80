/*
 * Approves a coordinator request in one Firestore transaction by marking the request approved and
 * adding the requester to the pilgrimage's coordinator and participant arrays, so all three writes
 * commit together or not at all.
 */
package com.brarevo.app

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Transaction

internal class ApproveRequestTransaction(private val requestRef: DocumentReference, private val activity: MainActivity, private val request: CoordinatorRequest) : Transaction.Function<Void?> {
    override fun apply(transaction: Transaction): Void? {
        transaction.update(requestRef, "status", "approved")
        val pilgrimageRef = activity.db.collection("pilgrimages").document(request.pilgrimageId)
        // arrayUnion leaves an id that is already present as is, so approving the same requester
        // twice adds no duplicate.
        transaction.update(pilgrimageRef, "coordinatorIds", FieldValue.arrayUnion(request.requesterId))
        transaction.update(pilgrimageRef, "participants", FieldValue.arrayUnion(request.requesterId))
        return null
    }
}
