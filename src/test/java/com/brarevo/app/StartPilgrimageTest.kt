/*
 * Robolectric tests of a leader starting a planned pilgrimage from MainActivity. The start button
 * opens a dialog for the real attendee and medical counts, and confirming it asks for permissions.
 * Only an answer that grants them turns the pilgrimage "En curso", writes the actual counts, logs
 * a start event and starts LocationService. A blank attendee count or a denied permission leaves
 * it "Programada".
 */
package com.brarevo.app

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartPilgrimageTest : AppTestBase() {
    /**
     * u1 is both a coordinator and the leader of "p1"; the planned policeSupport of 2 is what
     * later shows up as actualPoliceSupport.
     */
    private fun leaderScreen(): MainActivity {
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "role" to "coordinador"))
        put("pilgrimages/p1", mapOf("name" to "Virgen", "leaderId" to "u1", "status" to "Programada", "participants" to listOf("u1"),
            "isIndividual" to false, "expectedAttendees" to 40L, "policeSupport" to 2L))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    private fun confirm(activity: MainActivity, attendees: String) {
        activity.click(R.id.startPilgrimageButton)
        dialog().findViewById<EditText>(R.id.realAttendeesEditText)!!.setText(attendees)
        dialog().findViewById<EditText>(R.id.realMedicalEditText)!!.setText("1")
        dialog().press(DialogInterface.BUTTON_POSITIVE)
    }

    private fun answerPermissions(activity: MainActivity, result: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        // Answers the last permission request with the same result for every permission it asked
        // for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        idle()
    }

    @Test fun confirmedStartAfterPermissionGoesLiveAndStartsTransmission() {
        val activity = leaderScreen()
        assertEquals(View.VISIBLE, activity.view<View>(R.id.startPilgrimageButton).visibility)
        confirm(activity, "55")

        // Confirming alone changes nothing; the write waits until the permission answer arrives.
        assertEquals("Programada", doc("pilgrimages/p1").getString("status")) // waiting for the permissions
        // Grants location before the callback, so the permissions are held when the answer reports
        // them granted.
        grantLocation()
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED)

        val started = doc("pilgrimages/p1")
        assertEquals("En curso", started.getString("status"))
        // 55 and 1 come from the dialog, 2 is copied from the planned policeSupport, and the
        // vehicle count is 0 because nothing set it.
        assertEquals(55L, started.getLong("actualAttendees"))
        assertEquals(1L, started.getLong("actualMedicalSupport"))
        assertEquals(2L, started.getLong("actualPoliceSupport"))
        assertEquals(0L, started.getLong("actualVehicleSupport"))
        assertEquals(listOf("pilgrimage_started"), docs("pilgrimages/p1/events").map { it.getString("type") })
        // Drains the recorded startService calls; exactly one may carry an action, and it must be
        // the start of transmission for "p1".
        val service = generateSequence { shadowOf(app).nextStartedService }.single { it.action != null }
        assertEquals(LocationService.ACTION_START, service.action)
        assertEquals("p1", service.getStringExtra("PILGRIMAGE_ID"))
        assertEquals(View.VISIBLE, activity.view<View>(R.id.finishPilgrimageButton).visibility)
    }

    @Test fun blankAttendeesOrDeniedPermissionDoNotStart() {
        val activity = leaderScreen()
        // A blank count only gives a toast, so the same activity can be confirmed again below.
        confirm(activity, "")
        assertEquals("La cantidad de peregrinos es obligatoria.", toast())

        confirm(activity, "55")
        answerPermissions(activity, PackageManager.PERMISSION_DENIED)
        assertEquals("Los permisos son necesarios para iniciar y transmitir la peregrinación.", toast())
        // After the denial nothing was written: the status is still "Programada".
        assertEquals("Programada", doc("pilgrimages/p1").getString("status"))
    }
}
