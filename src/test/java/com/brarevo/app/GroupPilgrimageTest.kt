/*
 * Drives the coordinator's create flow and a leader's edit flow through MainActivity,
 * CreatePilgrimageActivity and SelectLocationActivity, then checks the stored pilgrimage
 * documents. Each activity started for a result is built from the captured intent, and its result
 * is handed back with receiveResult. The order build, act, receiveResult, idle therefore matters.
 * A Geocoder shadow finds no address and records the calling thread. This lets the create test
 * check that the reverse lookup runs off the main looper and that a coordinates-only label is
 * shown.
 */
package com.brarevo.app

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class GroupPilgrimageTest : AppTestBase() {
    /**
     * Clicks the date field to open its picker, sets the date on the latest DatePickerDialog and
     * confirms it, then idles so the field's listener has applied the choice. The month is
     * zero-based as in updateDate, so 4 means May.
     */
    private fun Activity.date(id: Int, year: Int, month: Int, day: Int) {
        click(id)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, month, day); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
    }

    /**
     * Signs in u1 as Ana and stores her user document with the given role and country Argentina.
     * It then builds MainActivity and idles so its asynchronous loads finish before views are
     * read.
     */
    private fun home(role: String): MainActivity {
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "role" to role, "country" to "Argentina"))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /** Finds no address, as offline, and notes the thread that asked. */
    @Implements(Geocoder::class)
    class LookupGeocoder {
        /**
         * thread is volatile because the lookup thread writes it and the test thread reads it
         * after the latch opens.
         */
        companion object { val done = CountDownLatch(1); @Volatile var thread: Thread? = null }
        /**
         * Matches Geocoder.getFromLocation's signature so Robolectric routes the call here. The
         * empty list drives the form's coordinates fallback.
         */
        @Implementation fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> {
            thread = Thread.currentThread(); done.countDown()
            return emptyList()
        }
    }

    @Config(shadows = [LookupGeocoder::class])
    @Test fun coordinatorCreatesPilgrimageWithStartPointFromMap() {
        val main = home("coordinador")
        main.click(R.id.createPilgrimageButton)
        val started = shadowOf(main).nextStartedActivityForResult
        val form = Robolectric.buildActivity(CreatePilgrimageActivity::class.java, started.intent).setup().get()
        idle()
        form.view<EditText>(R.id.nameEditText).setText("Milagro 2030")
        // The country is prefilled from the country stored by home.
        assertEquals("Argentina", form.view<TextView>(R.id.countryAutoComplete).text.toString())
        form.pick(R.id.provinceAutoComplete, "Salta"); form.pick(R.id.departmentAutoComplete, "Cachi")

        // Saving before a start point is chosen is refused with a toast.
        form.click(R.id.saveButton)
        assertEquals("Denominación, punto de partida y modalidad son obligatorios.", toast())
        form.click(R.id.selectStartLocationButton)
        val pickIntent = shadowOf(form).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectLocationActivity::class.java, pickIntent.intent).setup().get()
        idle()
        lateinit var map: GoogleMap
        (picker.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        idle()
        // The simulated click at (-25.1, -66.2) leaves exactly one marker, which confirm returns
        // as the chosen point.
        map.simulateClick(LatLng(-25.1, -66.2))
        assertEquals(1, map.markers.size)
        picker.click(R.id.confirmLocationButton)
        // The picker's result code and intent are passed to the form under the intent the form
        // launched.
        shadowOf(form).receiveResult(pickIntent.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The address lookup may wait on the network, so it must not run on the main thread.
        assertTrue(LookupGeocoder.done.await(5, TimeUnit.SECONDS))
        assertNotSame(Looper.getMainLooper().thread, LookupGeocoder.thread)
        // Joining the lookup thread and then idling lets whatever it posted to the main looper
        // update the label before the check.
        LookupGeocoder.thread!!.join()
        idle()
        // With no address found, the label shows each coordinate to four decimals, so -25.1
        // becomes -25.1000.
        assertEquals("Dirección: Coordenadas: -25.1000, -66.2000", form.view<TextView>(R.id.selectedStartLocationTextView).text.toString())

        form.date(R.id.dateEditText, 2030, 4, 10)
        // An arrival on 9 May before a departure on 10 May must be refused, and nothing is stored.
        form.date(R.id.arrivalDateEditText, 2030, 4, 9)
        form.click(R.id.saveButton)
        assertEquals("La fecha de llegada no puede ser anterior a la fecha de partida.", toast())
        assertEquals(0, docs("pilgrimages").size)

        form.date(R.id.arrivalDateEditText, 2030, 4, 11)
        form.click(R.id.saveButton)
        val p = docs("pilgrimages").single()
        // A new group pilgrimage starts as Programada, with the creator as leader and sole
        // participant, and isIndividual false.
        assertEquals(listOf("Milagro 2030", "Programada", "u1", listOf("u1"), "Ana", "Cachi", GeoPoint(-25.1, -66.2), false),
            listOf("name", "status", "leaderId", "participants", "leaderName", "originDepartment", "startLocation", "isIndividual").map { p.get(it) })
        assertTrue(p.getTimestamp("startDateTime")!! < p.getTimestamp("endDateTime")!!)
        assertEquals("Coordenadas: -25.1000, -66.2000", p.get("startLocationAddress"))
        assertTrue(form.isFinishing)
        // Once the form's result code reaches main, the new pilgrimage shows as active with an
        // edit button.
        shadowOf(main).receiveResult(started.intent, shadowOf(form).resultCode, null)
        idle()
        assertEquals("Milagro 2030", main.view<TextView>(R.id.pilgrimageNameTextView).text.toString())
        assertEquals(View.VISIBLE, main.view<View>(R.id.editPilgrimageButton).visibility)
    }

    @Test fun leaderEditsScheduledPilgrimage() {
        put("pilgrimages/p1", mapOf("name" to "Milagro", "status" to "Programada", "leaderId" to "u1", "participants" to listOf("u1"), "mobility" to "A pie",
            "originCountry" to "Argentina", "originProvince" to "Salta", "originDepartment" to "Cachi", "startLocation" to GeoPoint(-25.1, -66.2),
            "startLocationAddress" to "Plaza", "startDateTime" to Timestamp(1_900_000_000, 0), "endDateTime" to Timestamp(1_900_090_000, 0), "expectedAttendees" to 40L))
        // The user's role is peregrino, yet being leaderId of a Programada pilgrimage is enough to
        // get the edit button.
        val main = home("peregrino")
        main.click(R.id.editPilgrimageButton)
        val form = Robolectric.buildActivity(CreatePilgrimageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        // The stored Long 40 appears as the text "40".
        assertEquals(listOf("Milagro", "Salta", "Cachi", "40"),
            listOf(R.id.nameEditText, R.id.provinceAutoComplete, R.id.departmentAutoComplete, R.id.attendeesEditText).map { form.view<TextView>(it).text.toString() })
        form.view<EditText>(R.id.nameEditText).setText("Milagro 2031")
        form.view<EditText>(R.id.attendeesEditText).setText("55")
        form.click(R.id.saveButton)
        val p = doc("pilgrimages/p1")
        // Only the edited fields change. Status, start location and start time keep their stored
        // values, and the attendee text is saved as the Long 55.
        assertEquals(listOf("Milagro 2031", 55L, "Programada", GeoPoint(-25.1, -66.2), Timestamp(1_900_000_000, 0)),
            listOf("name", "expectedAttendees", "status", "startLocation", "startDateTime").map { p.get(it) })
        assertTrue(form.isFinishing)
        // The home screen shows the new name without any result being passed back to it.
        assertEquals("Milagro 2031", main.view<TextView>(R.id.pilgrimageNameTextView).text.toString())
    }
}
