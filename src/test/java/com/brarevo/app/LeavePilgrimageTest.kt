/*
 * Checks leaving a pilgrimage from the home screen. home stores the user and a pilgrimage, camino,
 * led by L, merged with the test's overrides, then signs in and builds MainActivity. The tests
 * cover three cases. A leader is blocked until another coordinator exists, and leaving stops their
 * transmission. A participant is removed from both lists and a user_left event is logged. An
 * individual pilgrimage is deleted on leave.
 */
package com.brarevo.app

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J20: leaving a pilgrimage from the home screen. */
class LeavePilgrimageTest : AppTestBase() {
    private fun home(uid: String, pilgrimage: Map<String, Any?>): MainActivity {
        put("users/$uid", mapOf("fullName" to "Ana", "role" to "peregrino"))
        // Map plus lets the override win on shared keys, such as status En curso in the individual
        // case.
        put("pilgrimages/camino", mapOf("name" to "Camino", "leaderId" to "L", "status" to "Programada") + pilgrimage)
        grantLocation()
        signIn(uid)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test fun leaderLeavesOnlyWhenAnotherCoordinatorRemains() {
        // L is leader and the only coordinator, so the first attempt shows the refusal dialog and
        // pressing it changes nothing.
        val main = home("L", mapOf("participants" to listOf("L", "C"), "coordinatorIds" to listOf("L")))
        main.click(R.id.leavePilgrimageButton)
        assertEquals("No puedes abandonar", dialog().title())
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("L", "C"), doc("pilgrimages/camino").get("participants"))
        // Adding C as a coordinator lifts the block. The service is started for camino so that
        // stopping it on leave can be checked.
        db.document("pilgrimages/camino").update("coordinatorIds", listOf("L", "C")); idle()
        locationService.onStartCommand(Intent(app, LocationService::class.java).setAction(LocationService.ACTION_START).putExtra("PILGRIMAGE_ID", "camino"), 0, 1)
        idle()
        main.click(R.id.leavePilgrimageButton)
        assertEquals("Abandonar Peregrinación", dialog().title())
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("C"), doc("pilgrimages/camino").get("participants"))
        // Back on the list, the leader's transmission is stopped.
        generateSequence { shadowOf(app).nextStartedService }.filter { it.action != null }.forEach { locationService.onStartCommand(it, 0, 2) }
        assertFalse(locationService.isServiceRunning())
    }

    @Test fun participantLeavesListsAndEventIsLogged() {
        val main = home("P", mapOf("participants" to listOf("L", "P"), "coordinatorIds" to listOf("L", "P")))
        main.click(R.id.leavePilgrimageButton)
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        val pilgrimage = doc("pilgrimages/camino")
        // The participant is removed from both participants and coordinatorIds.
        assertEquals(listOf(listOf("L"), listOf("L")), listOf(pilgrimage.get("participants"), pilgrimage.get("coordinatorIds")))
        assertEquals(listOf("user_left"), docs("pilgrimages/camino/events").map { it.getString("type") })
        assertEquals(View.VISIBLE, main.view<View>(R.id.availablePilgrimagesContainer).visibility)
    }

    @Test fun leavingIndividualPilgrimageDeletesIt() {
        // With isIndividual true, leaving removes the whole document rather than just L.
        val main = home("L", mapOf("isIndividual" to true, "status" to "En curso", "participants" to listOf("L")))
        main.click(R.id.leavePilgrimageButton)
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(doc("pilgrimages/camino").exists())
    }
}
