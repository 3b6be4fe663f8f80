/*
 * Tests what finishing a pilgrimage computes and triggers from MainActivity. leaderScreen() seeds
 * p1 with a three-point live route and four events. Finishing must then store the status Completa,
 * the haversine distance, the alert counts by name and the police-escort coverage, log
 * pilgrimage_finished, stop LocationService and start SurveyActivity for p1. The other tests call
 * the three calculations directly with hand-built inputs.
 */
package com.brarevo.app

import android.content.DialogInterface
import android.content.Intent
import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Date

class FinishPilgrimageTest : AppTestBase() {
    private val minute = 60_000L
    /**
     * Times are minutes after a fixed millisecond base, so events and route points share one
     * clock, and negative minutes fall before the route starts.
     */
    private fun at(minutes: Long) = Timestamp(Date(1_700_000_000_000L + minutes * minute))
    /**
     * Every point lies on the equator, so each 0.01° step of longitude is about 1.112 km.
     */
    private fun point(lon: Double, minutes: Long) = mapOf("location" to GeoPoint(0.0, lon), "timestamp" to at(minutes))
    private fun event(id: String, type: String, description: String, minutes: Long) =
        put("pilgrimages/p1/events/$id", mapOf("type" to type, "description" to description, "timestamp" to at(minutes)))

    /** A route of three points 0.01° (1.11 km) apart at minutes 0, 10 and 20, two rain alerts and one other. */
    private fun leaderScreen(): MainActivity {
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "role" to "coordinador"))
        put("pilgrimages/p1", mapOf("name" to "Virgen", "leaderId" to "u1", "status" to "En curso", "participants" to listOf("u1"), "isIndividual" to false))
        put("pilgrimages/p1/live_data/live_route", mapOf("points" to listOf(point(0.0, 0), point(0.01, 10), point(0.02, 20))))
        // Only events of type alert count, each by the name between "¡ALERTA: " and "!". e1 and e2
        // give Lluvia 2 and e3 gives Corte de ruta 1, while e4 is general and ignored.
        event("e1", "alert", "¡ALERTA: Lluvia!\nDetalles: fuerte", 1)
        event("e2", "alert", "¡ALERTA: Lluvia!", 2)
        event("e3", "alert", "¡ALERTA: Corte de ruta!\nPersona: Juan", 3)
        event("e4", "general", "¡ALERTA: No cuenta!", 4)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    @Test fun finishingStoresFiguresStopsTransmissionAndOpensSurvey() {
        val activity = leaderScreen()
        grantLocation()
        event("e5", "police_escort_started", "Acompañamiento Policial: Inicia.", 5)
        event("e6", "police_escort_finished", "Fin", 15)
        // Starting the service by hand puts it in the running state that the finish flow must end.
        locationService.onStartCommand(Intent(app, LocationService::class.java).setAction(LocationService.ACTION_START).putExtra("PILGRIMAGE_ID", "p1"), 0, 1)
        idle()

        activity.click(R.id.finishPilgrimageButton)
        dialog().press(DialogInterface.BUTTON_POSITIVE)

        val done = doc("pilgrimages/p1")
        assertEquals("Completa", done.getString("status"))
        // Two legs of 0.01° each: 2 × 1.112 ≈ 2.224 km.
        assertEquals(2.224, done.getDouble("totalKilometersTraveled")!!, 0.001)
        assertEquals(mapOf("Lluvia" to 2L, "Corte de ruta" to 1L), done.get("alertCounts"))
        // The route has segments starting at minutes 0 and 10. The escort from 5 to 15 covers only
        // the one starting at 10, so 1 of 2 gives 50%.
        assertEquals(50.0, done.getDouble("policeEscortCoveragePercentage")!!, 1e-9)
        assertEquals(true, docs("pilgrimages/p1/events").any { it.getString("type") == "pilgrimage_finished" })

        // Started services are drained until the first one with an action, skipping any start that
        // carries none.
        val stop = generateSequence { shadowOf(app).nextStartedService }.first { it.action != null }
        assertEquals(LocationService.ACTION_STOP, stop.action)
        // The shadow only records the intent, so the test delivers it to the service by hand.
        locationService.onStartCommand(stop, 0, 1)
        assertFalse(locationService.isServiceRunning())

        val survey = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SurveyActivity::class.java.name, survey.component!!.className)
        assertEquals("p1", survey.getStringExtra("PILGRIMAGE_ID"))
        assertEquals("Virgen", survey.getStringExtra("PILGRIMAGE_NAME"))
    }

    @Test fun distanceIsHaversineOverTheRoute() {
        val activity = leaderScreen()
        assertEquals(0.0, activity.calculateTotalDistance(listOf(GeoPoint(0.0, 0.0))), 0.0)
        // One degree of latitude on a 6371 km sphere is about 111.195 km, which the haversine sum
        // must match.
        assertEquals(111.195, activity.calculateTotalDistance(listOf(GeoPoint(0.0, 0.0), GeoPoint(1.0, 0.0))), 0.001)
        // Out and back counts both legs.
        assertEquals(222.39, activity.calculateTotalDistance(listOf(GeoPoint(0.0, 0.0), GeoPoint(0.0, 1.0), GeoPoint(0.0, 0.0))), 0.01)
    }

    @Test fun alertsAreCountedByTheNameInTheirDescription() {
        val activity = leaderScreen()
        // A description without the "¡ALERTA: " prefix counts the text before "!", and an empty
        // description adds no entry.
        event("e5", "alert", "Sin prefijo! resto", 5)
        event("e6", "alert", "", 6)
        assertEquals(mapOf("Lluvia" to 2, "Corte de ruta" to 1, "Sin prefijo" to 1), activity.countAlerts(docs("pilgrimages/p1/events")))
    }

    @Test fun escortCoverageCountsSegmentsStartingInsideEachWindow() {
        val activity = leaderScreen()
        // Five points give four segments, starting at minutes 0, 10, 20 and 30. Coverage is
        // covered segments over four, so each one is worth 25%.
        val route = listOf(point(0.0, 0), point(0.01, 10), point(0.02, 20), point(0.03, 30), point(0.04, 40))
        val coverage = { activity.calculatePoliceCoverage(docs("pilgrimages/p1/events"), route) }
        assertEquals(0.0, coverage(), 0.0) // no escort at all
        event("s1", "police_escort_started", "", 10)
        assertEquals(0.0, coverage(), 0.0) // never finished
        event("f1", "police_escort_finished", "", 20) // points at 10 and 20, ends included
        // The window 10–20 covers the segments starting at 10 and 20: 2 of 4 is 50%.
        assertEquals(50.0, coverage(), 1e-9)
        event("s2", "police_escort_started", "", 35)
        event("f2", "police_escort_finished", "", 45) // the last point has no segment of its own
        assertEquals(50.0, coverage(), 1e-9)
        event("s3", "police_escort_started", "", -5)
        event("f3", "police_escort_finished", "", 5) // a second window adds the first segment
        // Now the segments starting at 0, 10 and 20 are covered: 3 of 4 is 75%.
        assertEquals(75.0, coverage(), 1e-9)
        // A single point has no segments, and coverage comes out as 0.
        assertEquals(0.0, activity.calculatePoliceCoverage(docs("pilgrimages/p1/events"), route.take(1)), 0.0)
    }
}
