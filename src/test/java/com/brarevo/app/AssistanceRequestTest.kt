/*
 * Checks the two ways a pilgrim asks for help from MainActivity. Inside an active pilgrimage, the
 * text becomes an assistance_request event of that pilgrimage. The home screen's quick button
 * instead writes a general_assistance_requests document that copies the user's profile data. The
 * home screen then shows that request's status, description and monitor interventions until the
 * user resolves it, and a blank description is refused before anything is stored.
 */
package com.brarevo.app

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J16 request assistance: inside a pilgrimage, or on its own from the home screen. */
class AssistanceRequestTest : AppTestBase() {
    private fun open(): MainActivity {
        signIn("beto")
        // phone and dni are seeded because the general request is expected to carry them from the
        // user document.
        put("users/beto", mapOf("fullName" to "Beto", "role" to "peregrino", "phone" to "387111", "dni" to "30111222"))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /**
     * The request dialog is built in code, so its text field is found by walking the window's view
     * tree rather than by id.
     */
    private fun request(activity: MainActivity, button: Int, text: String) {
        activity.click(button)
        dialog().run { editText(window!!.decorView)!!.setText(text); press(BUTTON_POSITIVE) }
    }

    private fun TextView.string() = text.toString()

    @Test fun requestInsideAPilgrimageIsAnEvent() {
        put("pilgrimages/p1", mapOf("name" to "Camino", "status" to "En curso", "leaderId" to "ana", "participants" to listOf("ana", "beto")))
        grantLocation(); fix(-24.78, -65.41)
        request(open(), R.id.requestAssistanceButton, "Me torcí el tobillo")
        val event = docs("pilgrimages/p1/events").single()
        assertEquals("assistance_request", event.getString("type"))
        assertEquals("Solicitud de Asistencia: Me torcí el tobillo", event.getString("description"))
        assertEquals("active", event.getString("status"))
        assertEquals("Beto", event.getString("userName"))
        assertEquals(GeoPoint(-24.78, -65.41), event.getGeoPoint("location"))
        assertEquals(0, docs("general_assistance_requests").size)
    }

    @Test fun requestOutsideAPilgrimageIsShownWithInterventionsAndResolved() {
        val activity = open()
        request(activity, R.id.quickRequestAssistanceButton, "Perdí a mi grupo")
        // No location permission was granted in this test. Denying the request must still store
        // the request, only without a location field.
        val permission = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        val stored = docs("general_assistance_requests").single()
        assertEquals(listOf("beto", "Beto", "387111", "30111222", "Solicitud de Asistencia: Perdí a mi grupo", "active"),
            listOf("userId", "userName", "userPhone", "userDni", "description", "status").map { stored.getString(it) })
        assertNull(stored.get("location"))

        // Writing interventions straight to the store stands in for a monitor's reply, and the
        // screen must pick it up through its listener after idle.
        stored.reference.update("interventions", listOf(mapOf("monitor" to "Monitor Sur", "text" to "Vamos en camino", "timestamp" to Timestamp.now())))
        idle()
        assertEquals(View.VISIBLE, activity.view<View>(R.id.generalAssistanceCard).visibility)
        // The stored status "active" is expected to be shown capitalised after "Estado: ".
        assertEquals("Estado: Active", activity.view<TextView>(R.id.assistanceStatusTextView).string())
        assertEquals("Solicitud de Asistencia: Perdí a mi grupo", activity.view<TextView>(R.id.assistanceDescriptionTextView).string())
        val row = activity.view<RecyclerView>(R.id.interventionsRecyclerView).getChildAt(0)
        assertEquals("Vamos en camino", row.findViewById<TextView>(R.id.interventionText)!!.string())

        // Resolving writes "resolved" to the request and brings back the list of available
        // pilgrimages.
        activity.click(R.id.resolveAssistanceButton)
        assertEquals("resolved", doc(stored.reference.path).getString("status"))
        assertEquals(View.VISIBLE, activity.view<View>(R.id.availablePilgrimagesContainer).visibility)
    }

    @Test fun emptyDescriptionIsRefusedAndAPermittedRequestCarriesTheLocation() {
        grantLocation(); fix(-24.78, -65.41)
        val activity = open()
        // Three spaces count as empty, so the description must be trimmed before the check.
        request(activity, R.id.quickRequestAssistanceButton, "   ")
        assertEquals("Por favor, describe tu solicitud.", toast())
        assertEquals(0, docs("general_assistance_requests").size)
        request(activity, R.id.quickRequestAssistanceButton, "Me siento mal")
        assertEquals(GeoPoint(-24.78, -65.41), docs("general_assistance_requests").single().getGeoPoint("location"))
    }
}
