/*
 * Drives the event, alert and attendee-count actions of the active pilgrimage card on the home
 * screen for group pilgrimage p1, along with its event history list. open stores three users and
 * the pilgrimage, signs in the given uid and builds MainActivity. Tests that expect a stored
 * location grant the permission and set a fix before open. Dialogs are filled through dialog,
 * answer and press. Where the app asks for location after a dialog, answerPermission returns a
 * grant or a denial, and the write is checked only after that answer.
 */
package com.brarevo.app

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J12 events and alerts, J13 attendee count: the active pilgrimage screen of a group pilgrimage. */
class PilgrimageEventsTest : AppTestBase() {
    /** Ana leads "p1" (En curso, 10 pilgrims), Caro coordinates, Beto just walks; [uid] opens the home screen. */
    private fun open(uid: String): MainActivity {
        signIn(uid)
        for (u in listOf("ana" to "Ana", "beto" to "Beto", "caro" to "Caro")) put("users/${u.first}", mapOf("fullName" to u.second, "role" to "peregrino"))
        put("pilgrimages/p1", mapOf("name" to "Camino", "status" to "En curso", "leaderId" to "ana", "participants" to listOf("ana", "beto", "caro"),
            "coordinatorIds" to listOf("caro"), "actualAttendees" to 10L))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Filters the stored events by their type field.
     */
    private fun events(type: String) = docs("pilgrimages/p1/events").filter { it.getString("type") == type }

    /** Types [text] into the dialog's only field and presses its positive button. */
    private fun answer(text: String) = dialog().run { editText(window!!.decorView)!!.setText(text); press(BUTTON_POSITIVE) }

    /**
     * Answers the activity's latest permission request with one result per requested permission.
     * On a grant, the location permission is granted first, so any check the app makes sees it.
     */
    private fun MainActivity.answerPermission(granted: Boolean) {
        val request = shadowOf(this).lastRequestedPermission
        if (granted) grantLocation()
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        idle()
    }

    /**
     * Reads the RecyclerView's current child views, which are the rows laid out at its present
     * size.
     */
    private fun MainActivity.historyRows(): List<View> = view<RecyclerView>(R.id.eventHistoryRecyclerView).let { r -> (0 until r.childCount).map(r::getChildAt) }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test fun generalEventAndAlertAreStoredWithNameAndLocation() {
        grantLocation(); fix(-24.78, -65.41)
        val activity = open("ana")
        // Item 0 of the add-event dialog is a free-text event, and item 1 is the alert form.
        activity.click(R.id.addEventButton); dialog().choose(0)
        answer("Punto de descanso")
        activity.click(R.id.addEventButton); dialog().choose(1)
        dialog().run {
            // With the spinner at its default type, the description stacks these four fields under
            // the medical-emergency heading asserted below.
            mapOf(R.id.alertNameEditText to "Juan", R.id.alertDniEditText to "30111222", R.id.alertPhoneEditText to "387555", R.id.alertDetailsEditText to "Mareo")
                .forEach { (id, text) -> findViewById<EditText>(id)!!.setText(text) }
            press(BUTTON_POSITIVE)
        }
        val event = events("custom_event").single()
        assertEquals("Punto de descanso", event.getString("description"))
        assertEquals("Ana", event.getString("userName"))
        // Both entries carry the fix set before open and the user's full name.
        assertEquals(GeoPoint(-24.78, -65.41), event.getGeoPoint("location"))
        val alert = events("alert").single()
        assertEquals("¡ALERTA: Emergencia Médica!\nPersona: Juan\nDNI: 30111222\nContacto: 387555\nDetalles: Mareo", alert.getString("description"))
        assertEquals("active", alert.getString("status"))
        assertEquals(GeoPoint(-24.78, -65.41), alert.getGeoPoint("location"))
    }

    @Test fun policeEscortWithLocationDeniedIsStoredWithoutLocation() {
        val activity = open("caro")
        activity.click(R.id.addEventButton); dialog().choose(1)
        dialog().run {
            // Position 4 turns the alert into a police escort that needs area and resources. idle
            // lets the selection listener update the dialog.
            findViewById<Spinner>(R.id.alertTypeSpinner)!!.setSelection(4); idle()
            findViewById<EditText>(R.id.policeAreaEditText)!!.setText("Tramo norte")
            findViewById<EditText>(R.id.policeResourcesEditText)!!.setText("4")
            press(BUTTON_POSITIVE)
        }
        // A denied permission still stores the event, just without a location field.
        activity.answerPermission(false)
        val escort = events("police_escort_started").single()
        assertEquals("Acompañamiento Policial: Inicia.\nÁrea a Cargo: Tramo norte\nRecursos: 4", escort.getString("description"))
        assertEquals("Caro", escort.getString("userName"))
        assertNull(escort.get("location"))
    }

    @Test fun historyShowsPrivateTypesOnlyToLeaderAndCoordinators() {
        val types = listOf("custom_event", "user_joined", "alert", "assistance_request", "police_escort_started", "user_left")
        // Six events with timestamps of 1000 + i seconds, each using its type as its description
        // so the rows can be matched.
        types.forEachIndexed { i, t -> put("pilgrimages/p1/events/e$i", mapOf("type" to t, "description" to t, "userName" to "Ana", "timestamp" to Timestamp(1000L + i, 0))) }
        // The leader ana and coordinator caro see all six types, while beto, a plain participant,
        // sees only custom_event and user_joined. Sets make the row order irrelevant.
        for ((uid, seen) in listOf("ana" to types, "caro" to types, "beto" to listOf("custom_event", "user_joined")))
            assertEquals(uid, seen.toSet(), open(uid).historyRows().map { it.text(R.id.eventDescription) }.toSet())
    }

    @Test fun resolvingAnAlertAndFinishingAnEscortAreLogged() {
        put("pilgrimages/p1/events/a", mapOf("type" to "alert", "description" to "¡ALERTA: Accidente!", "status" to "active", "timestamp" to Timestamp(2000, 0)))
        put("pilgrimages/p1/events/e", mapOf("type" to "police_escort_started", "description" to "Acompañamiento Policial: Inicia.", "status" to "active", "timestamp" to Timestamp(1000, 0)))
        grantLocation()
        val activity = open("ana")
        // Finds the history row with the given description and taps its resolve button.
        fun resolve(description: String) = activity.historyRows().first { it.text(R.id.eventDescription) == description }.findViewById<View>(R.id.resolveAlertButton)!!.tap()
        resolve("¡ALERTA: Accidente!"); answer("Atendido por SAME")
        // Finishing an escort asks only for confirmation, with no text.
        resolve("Acompañamiento Policial: Inicia."); dialog().press(BUTTON_POSITIVE)
        val alert = doc("pilgrimages/p1/events/a")
        assertEquals("resolved", alert.getString("status"))
        // The solution is appended to the alert's text after a blank line.
        assertEquals("¡ALERTA: Accidente!\n\nSolución: Atendido por SAME", alert.getString("description"))
        assertEquals("La alerta sobre '¡ALERTA: Accidente!' fue solucionada.", events("alert_resolved").single().getString("description"))
        assertEquals("resolved", doc("pilgrimages/p1/events/e").getString("status"))
        assertEquals("Finalizó el acompañamiento policial.", events("police_escort_finished").single().getString("description"))
    }

    @Test fun blankEventTextsStoreNothing() {
        put("pilgrimages/p1/events/a", mapOf("type" to "alert", "description" to "¡ALERTA: Accidente!", "status" to "active", "timestamp" to Timestamp.now()))
        grantLocation()
        val activity = open("ana")
        activity.historyRows().single().findViewById<View>(R.id.resolveAlertButton)!!.tap()
        // Text made only of spaces counts as blank and is refused.
        answer(" ")
        assertEquals("La descripción de la solución no puede estar vacía.", toast())
        activity.click(R.id.addEventButton); dialog().choose(0)
        answer("  ")
        assertEquals("La descripción no puede estar vacía.", toast())
        activity.click(R.id.addEventButton); dialog().choose(1)
        dialog().run { findViewById<Spinner>(R.id.alertTypeSpinner)!!.setSelection(4); idle(); press(BUTTON_POSITIVE) }
        assertEquals("Área y cantidad de recursos son obligatorios.", toast())
        // The one alert is still active and no other event exists, so none of the three refused
        // actions wrote anything.
        assertEquals(listOf("active"), docs("pilgrimages/p1/events").map { it.getString("status") })
    }

    @Test fun attendeeCountChangesTheTotalAndLogsEachChange() {
        val activity = open("ana")
        fun change(button: Int, amount: String) {
            activity.click(button)
            dialog().run { findViewById<EditText>(R.id.attendeesCountEditText)!!.setText(amount); press(BUTTON_POSITIVE) }
        }
        change(R.id.increaseAttendeesButton, "5")
        // The first change asks for location, and granting it lets the change through. The total
        // goes 10 + 5 = 15, then 15 − 3 = 12, and each step logs a count_update with its total.
        activity.answerPermission(true)
        change(R.id.decreaseAttendeesButton, "3")
        assertEquals(12L, doc("pilgrimages/p1").getLong("actualAttendees"))
        assertEquals(setOf("Aumentaron 5 peregrinos. Total: 15", "Restaron 3 peregrinos. Total: 12"), events("count_update").map { it.getString("description") }.toSet())
        // Subtracting 20 from 12 would go below zero, so the change is refused and the total stays
        // 12.
        change(R.id.decreaseAttendeesButton, "20")
        assertEquals(12L, doc("pilgrimages/p1").getLong("actualAttendees"))
    }
}
