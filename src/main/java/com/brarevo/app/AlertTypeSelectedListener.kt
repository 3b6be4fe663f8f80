/*
 * Switches the create-alert dialog between two field groups when the spinner selection changes.
 * The police fields show when the chosen entry equals policeEscortString, and the general fields
 * show otherwise.
 */
package com.brarevo.app

import android.view.View
import android.widget.AdapterView
import com.brarevo.app.databinding.DialogCreateAlertBinding

class AlertTypeSelectedListener(
    private val alertTypes: Array<String>,
    private val policeEscortString: String,
    private val dialogBinding: DialogCreateAlertBinding
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes alertTypes directly, so the array must follow the spinner adapter's
        // order, and a plain string match picks the branch.
        if (alertTypes[position] == policeEscortString) {
            dialogBinding.generalAlertFields.visibility = View.GONE
            dialogBinding.policeAlertFields.visibility = View.VISIBLE
        } else {
            dialogBinding.generalAlertFields.visibility = View.VISIBLE
            dialogBinding.policeAlertFields.visibility = View.GONE
        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
