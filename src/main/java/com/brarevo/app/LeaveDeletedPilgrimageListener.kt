/*
 * Runs after leaving has deleted the individual pilgrimage: shows a toast and unsubscribes from
 * the messaging topic named by the pilgrimage id, with no leave event logged.
 */
package com.brarevo.app

import android.widget.Toast
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging

internal class LeaveDeletedPilgrimageListener(private val activity: MainActivity, private val pilgrimageId: String) : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        Toast.makeText(activity, "Has abandonado y la peregrinación individual ha sido eliminada.", Toast.LENGTH_SHORT).show()
        Firebase.messaging.unsubscribeFromTopic(pilgrimageId)
    }
}
