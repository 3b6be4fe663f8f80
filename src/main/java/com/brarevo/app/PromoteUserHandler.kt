/*
 * After a promotion succeeds, shows the user's new coordinator role, logs a coordinator_promoted
 * event for the active pilgrimage, and closes the dialog. A null active pilgrimage id throws
 * before the dismiss.
 */
package com.brarevo.app

import android.widget.Toast
import androidx.appcompat.app.AlertDialog

internal class PromoteUserHandler(
    private val activity: MainActivity,
    private val user: User,
    private val dialog: AlertDialog
) : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        Toast.makeText(activity, "${user.fullName} ahora es coordinador.", Toast.LENGTH_SHORT).show()
        activity.requestLocationAndLogEvent(activity.activePilgrimageId!!, "coordinator_promoted", "${user.fullName} fue ascendido a coordinador.", "")
        dialog.dismiss()
    }
}
