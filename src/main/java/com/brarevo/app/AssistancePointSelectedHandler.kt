/*
 * Closes the list dialog, then passes the chosen point and its location to the activity's details
 * prompt, and a null location throws at the !!.
 */
package com.brarevo.app

import androidx.appcompat.app.AlertDialog

internal class AssistancePointSelectedHandler(private val dialog: AlertDialog, private val activity: MainActivity) : (AssistancePoint) -> Unit {
    override fun invoke(point: AssistancePoint) {
        dialog.dismiss()
        activity.promptForAssistancePointDetails(point.location!!, point)
    }
}
