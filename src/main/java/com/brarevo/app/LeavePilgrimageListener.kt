/*
 * Runs after a user leaves a pilgrimage: confirms with a toast, logs a user_left event, and
 * unsubscribes from the pilgrimage's messaging topic.
 */
package com.brarevo.app

import android.widget.Toast
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging

internal class LeavePilgrimageListener(private val activity: MainActivity, private val pilgrimageId: String) : (Void?) -> Unit {

    override fun invoke(result: Void?) {
        Toast.makeText(activity, "Has abandonado la peregrinación.", Toast.LENGTH_SHORT).show()
        // Users without a display name are logged under the generic fallback text.
        val userName = activity.auth.currentUser?.displayName ?: "Un peregrino"
        activity.requestLocationAndLogEvent(pilgrimageId, "user_left", "$userName ha abandonado.", "")
        Firebase.messaging.unsubscribeFromTopic(pilgrimageId)
    }
}
