/*
 * Robolectric tests of SurveyActivity for a completed pilgrimage. setUp stores the user and
 * pilgrimage, survey() opens the form for "p1", and answer() clicks one option per question and
 * submits. A full submission is stored as surveys/p1_u1, holding the raw answers plus autoData
 * derived from the user and pilgrimage. Any unanswered question stores nothing, and an existing
 * survey closes the form at once.
 */
package com.brarevo.app

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SurveyTest : AppTestBase() {
    private fun survey(pilgrimage: String = "p1"): SurveyActivity {
        val intent = Intent(app, SurveyActivity::class.java).putExtra("PILGRIMAGE_ID", pilgrimage).putExtra("PILGRIMAGE_NAME", "Virgen")
        // Idles after setup so the data the activity loads on start is in place before the test
        // clicks.
        return Robolectric.buildActivity(SurveyActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * With the defaults, u1 is neither leader nor coordinator, so the role comes out as
     * "Peregrino"; age 30 and 120 attendees fall in "22 a 60" and "100 a 499".
     */
    private fun setUp(age: Long = 30, attendees: Long = 120, leader: String = "u9", coordinators: List<String> = emptyList()) {
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "age" to age, "gender" to "Femenino"))
        put("pilgrimages/p1", mapOf("name" to "Virgen", "leaderId" to leader, "coordinatorIds" to coordinators, "status" to "Completa",
            "actualAttendees" to attendees, "mobility" to "A pie", "totalKilometersTraveled" to 12.5, "startLocationAddress" to "Plaza"))
    }

    /**
     * Passing one of the ids as skip leaves exactly that question unanswered.
     */
    private fun answer(activity: SurveyActivity, skip: Int = 0) {
        listOf(R.id.complexityLow, R.id.monitoringGood, R.id.securitySafe, R.id.policeVeryBad, R.id.usefulYes, R.id.suggestionMoreCameras)
            .filter { it != skip }.forEach { activity.click(it) }
        activity.click(R.id.submitSurveyButton)
    }

    /**
     * The survey id is the pilgrimage id, an underscore and the user id.
     */
    @Suppress("UNCHECKED_CAST")
    private fun autoData() = doc("surveys/p1_u1").get("autoData") as Map<String, Any?>

    @Test fun answeredSurveyIsStoredWithDerivedData() {
        setUp()
        val activity = survey()
        answer(activity)
        val stored = doc("surveys/p1_u1")
        assertEquals(mapOf("appComplexity" to "low", "monitoringCenterRating" to "good", "securityPerception" to "safe",
            "policeSatisfaction" to "very_bad", "policeImprovementSuggestions" to listOf("more_cameras"), "appUsefulness" to true),
            stored.get("userResponses"))
        assertEquals("Virgen", stored.getString("pilgrimageName"))
        val auto = autoData()
        // Age 30 falls in the 22 to 60 band and 120 attendees in the 100 to 499 band; modality and
        // kilometres are copied from the pilgrimage and gender from the user.
        assertEquals("22 a 60", auto["ageRange"])
        assertEquals("100 a 499", auto["attendeeRange"])
        assertEquals("Peregrino", auto["roleInPilgrimage"])
        assertEquals("A pie", auto["modality"])
        assertEquals(12.5, auto["kilometersTraveled"])
        assertEquals("Femenino", auto["gender"])
        assertTrue(activity.isFinishing)
    }

    @Test fun anyUnansweredQuestionStoresNothing() {
        setUp()
        // A fresh activity each pass, so one pass's clicks don't carry over; each skipped question
        // alone must block the save.
        for (skip in listOf(R.id.complexityLow, R.id.monitoringGood, R.id.securitySafe, R.id.policeVeryBad, R.id.usefulYes)) {
            val activity = survey()
            answer(activity, skip)
            assertEquals("Por favor, responde todas las preguntas.", toast())
            assertFalse(activity.isFinishing)
            assertFalse(doc("surveys/p1_u1").exists())
        }
    }

    @Test fun answeredSurveyClosesAtOnce() {
        setUp()
        // An existing survey for p1_u1 makes the form close on open, before any answer.
        put("surveys/p1_u1", mapOf("userId" to "u1"))
        val activity = survey()
        assertTrue(activity.isFinishing)
        assertEquals("Ya has completado esta encuesta. ¡Gracias!", toast())
    }

    @Test fun ageAndAttendeeRangesAndRole() {
        // Rows probe the band edges: ages 15/16, 21/22 and 60/61, and attendees 9/10, 999, 1000,
        // 4999 and 5000. The role is "Coordinador" when u1 is the leader or is listed in
        // coordinatorIds; a list that holds only "u2" keeps "Peregrino".
        val cases = listOf( // age, attendees, leader, coordinators -> age range, attendee range, role
            listOf(15L, 9L, "u9", emptyList<String>(), "Menor de 16", "Menos de 10", "Peregrino"),
            listOf(16L, 10L, "u1", emptyList<String>(), "16 a 21", "10 a 49", "Coordinador"),
            listOf(21L, 999L, "u9", listOf("u1"), "16 a 21", "500 a 999", "Coordinador"),
            listOf(22L, 4999L, "u9", listOf("u2"), "22 a 60", "4000 a 4999", "Peregrino"),
            listOf(60L, 1000L, "u9", emptyList<String>(), "22 a 60", "1000 a 1999", "Peregrino"),
            listOf(61L, 5000L, "u9", emptyList<String>(), "mas de 60", "Mas de 5000", "Peregrino"))
        for (c in cases) {
            @Suppress("UNCHECKED_CAST")
            setUp(c[0] as Long, c[1] as Long, c[2] as String, c[3] as List<String>)
            // Removes the previous row's survey, otherwise the next form would close as already
            // answered; idle() lets the delete finish first.
            db.document("surveys/p1_u1").delete(); idle()
            answer(survey())
            // Elements 4 to 6 of each row are the expected age range, attendee range and role.
            assertEquals(c.subList(4, 7), autoData().let { listOf(it["ageRange"], it["attendeeRange"], it["roleInPilgrimage"]) })
        }
    }
}
