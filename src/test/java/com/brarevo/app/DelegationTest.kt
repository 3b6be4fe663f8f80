/*
 * Tests leadership delegation on the pilgrimage "camino". The leader's delegate button either
 * offers to promote someone when coordinatorIds is empty, or lists the coordinators and writes a
 * pending delegation_requests document named after the chosen uid. When that coordinator opens the
 * home screen, the request appears as a dialog. Accepting swaps leader and coordinator and deletes
 * the request; rejecting only deletes it.
 */
package com.brarevo.app

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** J19: the leader hands leadership to a coordinator, who accepts or rejects. */
class DelegationTest : AppTestBase() {
    private fun seed(coordinators: List<String>) {
        put("users/L", mapOf("fullName" to "Luis", "role" to "coordinador"))
        put("users/C", mapOf("fullName" to "Carla", "role" to "coordinador"))
        put("pilgrimages/camino", mapOf("name" to "Camino", "leaderId" to "L", "leaderName" to "Luis", "status" to "Programada",
            "participants" to listOf("L", "C"), "coordinatorIds" to coordinators))
        grantLocation()
    }

    private fun home(uid: String): MainActivity {
        signIn(uid)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    private fun events() = docs("pilgrimages/camino/events").map { it.getString("type") }

    @Test fun withoutCoordinatorsLeaderIsOfferedPromotion() {
        seed(emptyList())
        home("L").click(R.id.delegateLeaderButton)
        // The title view's id comes from AppCompat's alert layout, not from the app's resources.
        assertEquals("No hay Coordinadores", dialog().text(androidx.appcompat.R.id.alertTitle))
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        // Accepting the offer opens the same promotion list that CoordinatorsTest uses.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.usersRecyclerView))
    }

    @Test fun coordinatorAcceptsDelegatedLeadership() {
        seed(listOf("C"))
        home("L").click(R.id.delegateLeaderButton)
        assertEquals("Carla", dialog().listView.adapter.getItem(0))
        dialog().choose(0)
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        val request = doc("pilgrimages/camino/delegation_requests/C")
        assertEquals(listOf("L", "pending"), listOf(request.getString("from"), request.getString("status")))
        // Opening C's home screen is enough for the pending request to show as a dialog.
        home("C")
        assertEquals("Luis te ha solicitado que asumas el liderazgo de esta peregrinación. ¿Aceptas?", dialog().text(android.R.id.message))
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        val pilgrimage = doc("pilgrimages/camino")
        assertEquals(listOf("C", "Carla"), listOf(pilgrimage.getString("leaderId"), pilgrimage.getString("leaderName")))
        // L is appended to coordinatorIds while C stays listed.
        assertEquals(listOf("C", "L"), pilgrimage.get("coordinatorIds"))
        assertFalse(doc("pilgrimages/camino/delegation_requests/C").exists())
        // Compared as a set because docs gives the events in no guaranteed order.
        assertEquals(setOf("delegation_request", "leader_changed"), events().toSet())
    }

    @Test fun coordinatorRejectsDelegation() {
        seed(listOf("C"))
        // The request is seeded directly, so rejection is tested without the leader's side.
        put("pilgrimages/camino/delegation_requests/C", mapOf("from" to "L", "to" to "C", "status" to "pending"))
        home("C")
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(doc("pilgrimages/camino/delegation_requests/C").exists())
        assertEquals("L", doc("pilgrimages/camino").getString("leaderId"))
    }

    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
}
