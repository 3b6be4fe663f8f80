/*
 * Writes the calendar's time into the dialog's time field in 24-hour form, so 2:05 PM appears as
 * 14:05. The shared calendar supplies whatever the caller last set.
 */
package com.brarevo.app

import com.brarevo.app.databinding.DialogAddAssistancePointBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class UpdateAssistanceTimeAction(
    private val dialogBinding: DialogAddAssistancePointBinding,
    private val calendar: Calendar
) : () -> Unit {
    override fun invoke() {
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        dialogBinding.pointTimeEditText.setText(format.format(calendar.time))
    }
}
