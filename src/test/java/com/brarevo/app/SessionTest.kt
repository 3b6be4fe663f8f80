/*
 * Robolectric tests of ending a session and of the FCM service. The sign-out test first puts a
 * coordinator on an ongoing pilgrimage and starts location transmission, then logs out from
 * MainActivity. It expects the service to be stopped and the task replaced by AuthActivity. The
 * token test shows that onNewToken stores the token only for a signed-in user.
 */
package com.brarevo.app

import android.content.Intent
import android.os.Bundle
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** J23 sign out and J24 push messages. */
class SessionTest : AppTestBase() {
    @Test fun signOutStopsTransmissionAndClearsTask() {
        put("users/L", mapOf("fullName" to "Luis", "role" to "coordinador"))
        put("pilgrimages/camino", mapOf("name" to "Camino", "leaderId" to "L", "status" to "En curso", "participants" to listOf("L")))
        grantLocation()
        signIn("L")
        // Calls onStartCommand directly on the test's service instance; "L" leads "camino", which
        // is already "En curso".
        locationService.onStartCommand(Intent(app, LocationService::class.java).setAction(LocationService.ACTION_START).putExtra("PILGRIMAGE_ID", "camino"), 0, 1)
        idle()
        assertTrue(locationService.isServiceRunning())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        main.click(R.id.logoutButton)
        assertNull(FirebaseAuth.getInstance().currentUser)
        // Robolectric only records startService calls, so the test drains them, takes the single
        // one that has an action and hands it to the same service instance; single throws if
        // logout started none or more than one.
        locationService.onStartCommand(generateSequence { shadowOf(app).nextStartedService }.single { it.action != null }, 0, 2)
        assertFalse(locationService.isServiceRunning())
        val next = shadowOf(main).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, next.component!!.className)
        // The flags must equal exactly NEW_TASK or CLEAR_TASK, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertTrue(main.isFinishing)
    }

    @Test fun newTokenIsStoredAndMessageIsHandled() {
        put("users/u1", mapOf("fullName" to "Ana"))
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onNewToken("t0")
        idle()
        // A token that arrives before anyone signs in is not stored.
        assertNull(doc("users/u1").getString("fcmToken"))
        signIn("u1")
        service.onNewToken("t1")
        idle()
        assertEquals("t1", doc("users/u1").getString("fcmToken"))
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "/topics/camino"); putString("gcm.n.e", "1"); putString("gcm.n.body", "Hola") }))
        // The notification body "Hola" has to appear in the log under the tag "FCM".
        assertTrue(ShadowLog.getLogsForTag("FCM").any { it.msg == "Cuerpo de la notificación: Hola" })
    }
}
