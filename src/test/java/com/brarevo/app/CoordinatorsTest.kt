/*
 * Tests how a leader gains coordinators for the pilgrimage "camino". A user can ask from the
 * detail screen, and the leader approves or rejects the request on the home screen; or the leader
 * can promote a participant straight from the manage list. Each path is checked in the store
 * (request status, coordinatorIds, participants) and by the single event type it logs. seed()
 * writes three users and a Programada pilgrimage led by L, with P as the only other participant.
 */
package com.brarevo.app

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** J17 coordinator requests and J18 promotion, from the leader's home screen. */
class CoordinatorsTest : AppTestBase() {
    private fun seed() {
        put("users/L", mapOf("fullName" to "Luis", "role" to "coordinador"))
        put("users/C", mapOf("fullName" to "Carla", "role" to "coordinador"))
        put("users/P", mapOf("fullName" to "Pedro", "role" to "peregrino"))
        put("pilgrimages/camino", mapOf("name" to "Camino", "leaderId" to "L", "leaderName" to "Luis", "status" to "Programada",
            "participants" to listOf("L", "P"), "coordinatorIds" to emptyList<String>()))
        grantLocation()
    }

    /**
     * Signing in before building the activity makes MainActivity load that user's home screen.
     * Calling it again switches user within the same test.
     */
    private fun home(uid: String): MainActivity {
        signIn(uid)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /** The recycler view's rows, laid out as the screen would. */
    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView attaches no rows until it is measured and laid out. A fixed 1080 px width
        // and an unspecified height let every row be attached.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun View.tap(id: Int) = findViewById<View>(id)!!.tap()

    private fun events() = docs("pilgrimages/camino/events").map { it.getString("type") }

    @Test fun requestFromDetailScreenIsApprovedByLeader() {
        seed()
        signIn("C", "Carla")
        // C is not a participant yet, so approval must also add C to participants.
        Robolectric.buildActivity(PilgrimageDetailActivity::class.java, Intent(app, PilgrimageDetailActivity::class.java).putExtra("PILGRIMAGE_ID", "camino"))
            .setup().get().also { idle() }.click(R.id.requestCoordinatorButton)
        val main = home("L")
        assertEquals(View.VISIBLE, main.view<View>(R.id.coordinatorRequestsCard).visibility)
        val row = rows(main.view(R.id.coordinatorRequestsRecyclerView)).single()
        assertEquals("Carla quiere ser coordinador", row.text(R.id.requesterName))
        row.tap(R.id.approveButton)
        assertEquals("approved", doc("pilgrimages/camino/coordination_requests/C").getString("status"))
        val pilgrimage = doc("pilgrimages/camino")
        // Approval appends C after the existing participants and makes C the only coordinator.
        assertEquals(listOf(listOf("C"), listOf("L", "P", "C")), listOf(pilgrimage.get("coordinatorIds"), pilgrimage.get("participants")))
        assertEquals(listOf("coordinator_approved"), events())
        // With no request left pending, the requests card is hidden again.
        assertEquals(View.GONE, main.view<View>(R.id.coordinatorRequestsCard).visibility)
    }

    @Test fun leaderRejectsRequestAndOnlyTheLeaderSeesRequests() {
        seed()
        // P is already a coordinator here, yet P's home screen still hides the requests card,
        // because only the leader L sees them.
        db.document("pilgrimages/camino").update("coordinatorIds", listOf("P")); idle()
        put("pilgrimages/camino/coordination_requests/C", mapOf("requesterId" to "C", "requesterName" to "Carla", "pilgrimageId" to "camino", "status" to "pending"))
        assertEquals(View.GONE, home("P").view<View>(R.id.coordinatorRequestsCard).visibility)
        val row = rows(home("L").view(R.id.coordinatorRequestsRecyclerView)).single()
        row.tap(R.id.rejectButton)
        assertEquals("rejected", doc("pilgrimages/camino/coordination_requests/C").getString("status"))
        // Rejection leaves coordinatorIds as it was.
        assertEquals(listOf("P"), doc("pilgrimages/camino").get("coordinatorIds"))
        assertEquals(listOf("coordinator_rejected"), events())
    }

    @Test fun leaderPromotesParticipantFromList() {
        seed()
        home("L").click(R.id.manageCoordinatorsButton)
        val manage = ShadowDialog.getLatestDialog()
        val list = rows(manage.findViewById(R.id.usersRecyclerView)!!)
        // The list shows the participants L and P, not C, with their stored roles.
        assertEquals(listOf("Luis" to "coordinador", "Pedro" to "peregrino"), list.map { it.text(R.id.userNameTextView) to it.text(R.id.userRoleTextView) })
        list[1].tap(R.id.promoteButton)
        // Promotion asks for confirmation. Afterwards P becomes the only coordinator and the
        // manage dialog is closed.
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("P"), doc("pilgrimages/camino").get("coordinatorIds"))
        assertEquals(listOf("coordinator_promoted"), events())
        assertFalse(manage.showing())
    }
}
