/*
 * Tests the detail screen of a Programada pilgrimage, p1, led by u9 and opened with PILGRIMAGE_ID
 * p1. The signed-in user's role decides which action button shows. shown lists which of the join,
 * request-coordinator and join-as-police buttons are visible. Each test expects exactly one of
 * them, clicks it, then checks the stored result and the button's new label or state.
 */
package com.brarevo.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.firestore.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class PilgrimageDetailTest : AppTestBase() {
    private fun detail(role: String): PilgrimageDetailActivity {
        put("pilgrimages/p1", mapOf("name" to "Milagro", "status" to "Programada", "leaderId" to "u9", "leaderName" to "Leo",
            "participants" to listOf("u9"), "startLocation" to GeoPoint(-25.1, -66.2), "startLocationAddress" to "Plaza"))
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "role" to role))
        val intent = Intent(app, PilgrimageDetailActivity::class.java).putExtra("PILGRIMAGE_ID", "p1")
        return Robolectric.buildActivity(PilgrimageDetailActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * filter keeps the fixed order of the three ids, so results compare directly as lists.
     */
    private fun PilgrimageDetailActivity.shown() = listOf(R.id.joinButton, R.id.requestCoordinatorButton, R.id.joinAsPoliceButton).filter { view<View>(it).visibility == View.VISIBLE }

    @Test fun pilgrimJoins() {
        val a = detail("peregrino")
        assertEquals("Organizada por: Leo", a.view<TextView>(R.id.detailLeaderTextView).text.toString())
        lateinit var map: GoogleMap
        (a.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        idle()
        // The start location appears as the only marker on the map.
        assertEquals(listOf(LatLng(-25.1, -66.2)), map.markers.map { it.position })
        assertEquals(listOf(R.id.joinButton), a.shown())
        a.click(R.id.joinButton)
        // Joining appends u1 after the leader and logs one user_joined event. The button is then
        // relabelled and disabled.
        assertEquals(listOf("u9", "u1"), doc("pilgrimages/p1").get("participants"))
        assertEquals(listOf("user_joined"), docs("pilgrimages/p1/events").map { it.getString("type") })
        assertEquals("Ya estás unido", a.view<TextView>(R.id.joinButton).text.toString())
        assertFalse(a.view<View>(R.id.joinButton).isEnabled)
    }

    @Test fun coordinatorRequestsToCoordinate() {
        val a = detail("coordinador")
        assertEquals(listOf(R.id.requestCoordinatorButton), a.shown())
        a.click(R.id.requestCoordinatorButton)
        // The request document is keyed by the requester's id and starts as pending, while
        // participants still hold only u9.
        val request = doc("pilgrimages/p1/coordination_requests/u1")
        assertEquals(listOf("u1", "Ana", "p1", "pending"), listOf("requesterId", "requesterName", "pilgrimageId", "status").map { request.get(it) })
        assertEquals(listOf("u9"), doc("pilgrimages/p1").get("participants"))
        assertEquals("Solicitud enviada", a.view<TextView>(R.id.requestCoordinatorButton).text.toString())
        assertFalse(a.view<View>(R.id.requestCoordinatorButton).isEnabled)
    }

    @Test fun policeJoinsAsSupport() {
        val a = detail("policia")
        assertEquals(listOf(R.id.joinAsPoliceButton), a.shown())
        a.click(R.id.joinAsPoliceButton)
        val p = doc("pilgrimages/p1")
        // Police are added to both participants and coordinatorIds. Afterwards only the join
        // button shows, with a team label.
        assertEquals(listOf("u9", "u1") to listOf("u1"), p.get("participants") to p.get("coordinatorIds"))
        assertEquals(listOf(R.id.joinButton), a.shown())
        assertEquals("Ya eres parte del equipo", a.view<TextView>(R.id.joinButton).text.toString())
    }
}
