/*
 * Covers starting an individual pilgrimage from the home screen dialog. openDialog grants location
 * and sets a fix before the activity is built, so the dialog has a position to store as the start
 * point. The tests fill dropdowns through pick and press the positive button. One test checks the
 * stored document and the active card that follows; the other checks that a zero or blank attendee
 * count is refused while the dialog stays open.
 */
package com.brarevo.app

import android.content.DialogInterface
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class IndividualPilgrimageTest : AppTestBase() {
    private fun openDialog(): MainActivity {
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "role" to "peregrino"))
        grantLocation()
        // This fix is the one later expected as the stored startLocation latitude.
        fix(-24.80, -65.40)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.click(R.id.individualPilgrimageButton)
        return activity
    }

    /** Picks [text] from a dropdown as the user does: the text, then the item click. */
    private fun pick(id: Int, text: String) {
        val field = dialog().findViewById<AutoCompleteTextView>(id)!!
        // Passing false to setText keeps the dropdown from filtering. The listener is then called
        // directly, because setText alone never fires an item click. If no listener is set, only
        // the text changes.
        field.setText(text, false)
        field.onItemClickListener?.onItemClick(null, field, 0, 0)
        idle()
    }

    @Test fun startsAnIndividualPilgrimageShownAsActive() {
        val activity = openDialog()
        pick(R.id.countryAutoComplete, "Argentina")
        pick(R.id.provinceAutoComplete, "Salta")
        pick(R.id.departmentAutoComplete, "Capital")
        pick(R.id.municipalityAutoComplete, "Salta")
        pick(R.id.localityAutoComplete, "Salta")
        pick(R.id.mobilityAutoComplete, "A pie")
        dialog().findViewById<EditText>(R.id.attendeesEditText)!!.setText("3")
        dialog().press(DialogInterface.BUTTON_POSITIVE)

        // Unlike a group pilgrimage, an individual one is stored as En curso at once, with the
        // count under actualAttendees.
        val stored = docs("pilgrimages").single()
        assertEquals("En curso", stored.getString("status"))
        assertEquals(true, stored.getBoolean("isIndividual"))
        assertEquals("u1", stored.getString("leaderId"))
        assertEquals(listOf("u1"), stored.get("participants"))
        assertEquals(3L, stored.getLong("actualAttendees"))
        assertEquals("A pie", stored.getString("mobility"))
        assertEquals("Salta", stored.getString("originLocalidad"))
        assertEquals(-24.80, stored.getGeoPoint("startLocation")!!.latitude, 1e-9)

        assertEquals(View.VISIBLE, activity.view<View>(R.id.activePilgrimageCard).visibility)
        // The card title is built from the user's full name.
        assertEquals("Peregrinación de Ana", activity.view<TextView>(R.id.pilgrimageNameTextView).text.toString())
        // An individual pilgrim gets assistance requests, which a group's leader does not.
        assertEquals(View.VISIBLE, activity.view<View>(R.id.requestAssistanceButton).visibility)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.toggleLocationButton).visibility)
    }

    @Test fun zeroOrBlankAttendeesAreRefused() {
        openDialog()
        pick(R.id.mobilityAutoComplete, "A pie")
        // Both "0" and "" must be refused. The dialog has to remain showing after each refusal so
        // the loop can reuse it.
        for (count in listOf("0", "")) {
            dialog().findViewById<EditText>(R.id.attendeesEditText)!!.setText(count)
            dialog().press(DialogInterface.BUTTON_POSITIVE)
            assertEquals("Modalidad y cantidad de participantes son obligatorios.", toast())
            assertTrue(dialog().showing())
        }
        assertTrue(docs("pilgrimages").isEmpty())
    }
}
