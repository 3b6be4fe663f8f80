/*
 * Tests the service that publishes a leader's position for pilgrimage p1. Start commands are
 * delivered by calling onStartCommand directly, and positions come from fix. The service writes
 * the latest position and remaining distance to live_data/leader_location and appends points to
 * live_data/live_route. The tests cover the distance threshold between sent fixes, the service
 * stopping when u1 is not or stops being leader, and the home screen toggle and permission flow
 * that queue the commands.
 */
package com.brarevo.app

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Button
import com.google.firebase.firestore.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LocationTransmissionTest : AppTestBase() {
    /**
     * leader decides whether the signed-in u1 leads p1. The end point (-24.80, -65.30) is what the
     * start command passes as extras.
     */
    private fun pilgrimage(leader: String) {
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "role" to "coordinador"))
        put("pilgrimages/p1", mapOf("name" to "Virgen", "leaderId" to leader, "status" to "En curso", "participants" to listOf("u1"),
            "isIndividual" to false, "endLocation" to GeoPoint(-24.80, -65.30)))
    }

    private fun start() {
        // Remaining distance is measured to the end point passed in these extras.
        locationService.onStartCommand(Intent(app, LocationService::class.java).setAction(LocationService.ACTION_START).putExtra("PILGRIMAGE_ID", "p1")
            .putExtra("END_LOCATION_LAT", -24.80).putExtra("END_LOCATION_LNG", -65.30), 0, 1)
        idle()
    }

    /** The start commands the app sent to LocationService (the bind is listed too, without an action). */
    private fun commands() = generateSequence { shadowOf(app).nextStartedService }.filter { it.action != null }.toList()

    /** Hands the app's commands on to the service, as the system does. */
    private fun deliverStarted() = commands().forEach { locationService.onStartCommand(it, 0, 1); idle() }

    @Suppress("UNCHECKED_CAST")
    private fun routePoints() = doc("pilgrimages/p1/live_data/live_route").get("points") as List<Map<String, Any>>

    private fun position() = doc("pilgrimages/p1/live_data/leader_location").getGeoPoint("position")

    @Test fun leaderSendsFixesEvery500Metres() {
        pilgrimage("u1")
        grantLocation()
        start()
        assertTrue(locationService.isServiceRunning())

        fix(-24.80, -65.40)
        val live = doc("pilgrimages/p1/live_data/leader_location")
        assertEquals(GeoPoint(-24.80, -65.40), live.getGeoPoint("position"))
        // From -65.40 to -65.30 is 0.1 degrees of longitude at latitude 24.8. That is about 111.3
        // × cos 24.8° × 0.1 ≈ 10.1, so remainingDistance is in kilometres.
        assertEquals(10.1, live.getDouble("remainingDistance")!!, 0.1)
        assertEquals(1, routePoints().size)

        fix(-24.80, -65.399) // about 100 m on, minutes later: not sent
        assertEquals(GeoPoint(-24.80, -65.40), position())
        assertEquals(1, routePoints().size)

        fix(-24.80, -65.394) // about 600 m from the last one sent
        assertEquals(GeoPoint(-24.80, -65.394), position())
        // The second sent fix becomes route point index 1, after the first fix at index 0.
        assertEquals(GeoPoint(-24.80, -65.394), routePoints()[1]["location"])
    }

    @Test fun nonLeaderOrLeadershipChangeStopsTheService() {
        pilgrimage("u2")
        grantLocation()
        start()
        assertFalse(locationService.isServiceRunning())
        // With leaderId u2 the service stops itself on start instead of running.
        assertTrue(shadowOf(locationService).isStoppedBySelf)

        db.document("pilgrimages/p1").update("leaderId", "u1"); idle()
        start()
        assertTrue(locationService.isServiceRunning())
        // Changing leaderId while the service runs stops it, and a later fix writes no position.
        db.document("pilgrimages/p1").update("leaderId", "u2"); idle()
        assertFalse(locationService.isServiceRunning())
        fix(-24.80, -65.40)
        assertFalse(doc("pilgrimages/p1/live_data/leader_location").exists())
    }

    @Test fun toggleStartsAndStopsAndItsLabelFollows() {
        pilgrimage("u1")
        grantLocation()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val toggle = activity.view<Button>(R.id.toggleLocationButton)
        // The label follows the service state: Iniciar while stopped, Detener while running.
        assertEquals("Iniciar Transmisión de Ubicación", toggle.text.toString())

        toggle.tap()
        // The tap only queues a command, so deliverStarted hands it to the service before the
        // running check.
        deliverStarted()
        assertTrue(locationService.isServiceRunning())
        assertEquals("Detener Transmisión de Ubicación", toggle.text.toString())

        toggle.tap()
        deliverStarted()
        assertFalse(locationService.isServiceRunning())
        assertEquals("Iniciar Transmisión de Ubicación", toggle.text.toString())
        fix(-24.80, -65.40)
        assertFalse(doc("pilgrimages/p1/live_data/leader_location").exists())
    }

    @Test fun grantingThePermissionResumesTransmission() {
        pilgrimage("u1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.click(R.id.toggleLocationButton)
        // Without the permission, the tap queues no command and asks for the permission instead.
        assertTrue(commands().isEmpty())

        val request = shadowOf(activity).lastRequestedPermission
        grantLocation()
        // Each requested permission is answered PERMISSION_GRANTED, which lets the activity go on
        // to queue the start command.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        deliverStarted()
        assertTrue(locationService.isServiceRunning())
    }
}
