/*
 * Callback that takes a Firestore transaction, shows a toast confirming leadership was accepted,
 * and logs a leader_changed event naming the new leader.
 */
package com.brarevo.app

import android.widget.Toast
import com.google.firebase.firestore.Transaction

internal class AcceptDelegationListener(private val activity: MainActivity, private val pilgrimageId: String, private val newLeaderName: String) : (Transaction) -> Unit {
    override fun invoke(transaction: Transaction) {
        Toast.makeText(activity, "Has aceptado el liderazgo.", Toast.LENGTH_LONG).show()
        activity.requestLocationAndLogEvent(pilgrimageId, "leader_changed", "$newLeaderName es el nuevo líder.", "")
    }
}
