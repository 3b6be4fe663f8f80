/*
 * Checks what the home screen shows a pilgrim: the active pilgrimage card, an active assistance
 * card, or the available list, and when it opens the survey. Each test writes its documents before
 * home builds MainActivity, so the first load sees them.
 */
package com.brarevo.app

import android.view.View
import android.widget.TextView
import com.google.firebase.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeStatesTest : AppTestBase() {
    private fun home(): MainActivity {
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "role" to "peregrino"))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Both pilgrimages list u1. The one with status En curso is shown instead of the Programada
     * one, and the available list is hidden.
     */
    @Test fun activePilgrimagePrefersTheOneInProgress() {
        put("pilgrimages/p1", mapOf("name" to "Programada", "status" to "Programada", "leaderId" to "u9", "participants" to listOf("u9", "u1")))
        put("pilgrimages/p2", mapOf("name" to "Ya salió", "status" to "En curso", "leaderId" to "u9", "participants" to listOf("u9", "u1")))
        val a = home()
        assertEquals(View.VISIBLE, a.view<View>(R.id.activePilgrimageCard).visibility)
        assertEquals(View.GONE, a.view<View>(R.id.availablePilgrimagesContainer).visibility)
        assertEquals("Ya salió", a.view<TextView>(R.id.pilgrimageNameTextView).text.toString())
        assertEquals("Estado: En curso", a.view<TextView>(R.id.pilgrimageStatusTextView).text.toString())
    }

    /**
     * An assistance request with userId u1 and status active shows its description on the card and
     * hides the available list.
     */
    @Test fun activeGeneralAssistanceIsShown() {
        put("general_assistance_requests/g1", mapOf("userId" to "u1", "status" to "active", "description" to "Me perdí"))
        val a = home()
        assertEquals(View.VISIBLE, a.view<View>(R.id.generalAssistanceCard).visibility)
        assertEquals("Me perdí", a.view<TextView>(R.id.assistanceDescriptionTextView).text.toString())
        assertEquals(View.GONE, a.view<View>(R.id.availablePilgrimagesContainer).visibility)
    }

    /**
     * Of two completed pilgrimages, the survey opens for the one with the later actualEndDateTime
     * (2000 over 1000 seconds). Its id and name are passed as extras.
     */
    @Test fun lastCompletedPilgrimageAsksForSurveyUntilAnswered() {
        put("pilgrimages/old", mapOf("name" to "Antigua", "status" to "Completa", "participants" to listOf("u1"), "actualEndDateTime" to Timestamp(1000, 0)))
        put("pilgrimages/p3", mapOf("name" to "Milagro", "status" to "Completa", "participants" to listOf("u1"), "actualEndDateTime" to Timestamp(2000, 0)))
        val a = home()
        val survey = shadowOf(a).nextStartedActivity
        assertEquals(SurveyActivity::class.java.name, survey.component!!.className)
        assertEquals("p3" to "Milagro", survey.getStringExtra("PILGRIMAGE_ID") to survey.getStringExtra("PILGRIMAGE_NAME"))

        // A surveys document keyed pilgrimageId_userId, here p3_u1, counts as answered. A fresh
        // home screen then starts nothing and falls back to the list.
        put("surveys/p3_u1", mapOf("userId" to "u1"))
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        assertNull(shadowOf(again).nextStartedActivity)
        assertEquals(View.VISIBLE, again.view<View>(R.id.availablePilgrimagesContainer).visibility)
    }
}
