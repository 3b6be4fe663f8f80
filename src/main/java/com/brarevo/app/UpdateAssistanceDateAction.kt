/*
 * Writes the calendar's date into the dialog's date field as a two-digit day and month and a
 * four-digit year. The calendar is shared, so the field shows whatever the caller last set.
 */
package com.brarevo.app

import com.brarevo.app.databinding.DialogAddAssistancePointBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class UpdateAssistanceDateAction(
    private val dialogBinding: DialogAddAssistancePointBinding,
    private val calendar: Calendar
) : () -> Unit {
    override fun invoke() {
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        dialogBinding.pointDateEditText.setText(format.format(calendar.time))
    }
}
