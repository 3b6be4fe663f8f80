/*
 * Drives MainActivity's assistance-point flows end to end against the local store. A leader adds a
 * point by tapping a place on SelectLocationActivity's map and filling in a name, a date and a
 * time. The list orders points by eta, one button builds a route through them, and rows can be
 * edited or deleted. Other tests cover refusals for an empty name or an empty list, and the
 * nearest-help dialog that ranks fixed points by distance from a simulated GPS fix or uses the
 * pilgrimage's own points. Each test seeds pilgrimage p1 through open().
 */
package com.brarevo.app

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

/** J14 assistance points of a pilgrimage, J15 nearest help point. */
class AssistancePointsTest : AppTestBase() {
    private val points = "pilgrimages/p1/assistance_points"
    /**
     * Parses with the same pattern and locale that the first test uses to format the stored eta
     * back, so the round trip compares equal.
     */
    private fun eta(text: String) = Timestamp(SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse(text)!!)

    /** Ana leads "p1" (En curso) and Beto walks in it; [uid] opens the home screen. */
    private fun open(uid: String): MainActivity {
        signIn(uid)
        put("users/$uid", mapOf("fullName" to uid, "role" to "peregrino"))
        put("pilgrimages/p1", mapOf("name" to "Camino", "status" to "En curso", "leaderId" to "ana", "participants" to listOf("ana", "beto")))
        // setup takes the activity through create, start and resume. The trailing idle lets the
        // listeners it registers deliver the seeded documents.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Returns only the rows the RecyclerView has attached, which covers these short lists.
     */
    private fun AlertDialog.rows(): List<View> = findViewById<RecyclerView>(R.id.assistancePointsRecyclerView)!!.let { r -> (0 until r.childCount).map(r::getChildAt) }

    private fun View.label() = findViewById<TextView>(R.id.pointNameTextView)!!.text.toString()

    private fun AlertDialog.items() = (0 until listView.adapter.count).map { listView.adapter.getItem(it).toString() }

    /** The point form opened by "Añadir punto" after the user taps [at] on SelectLocationActivity's map. */
    private fun MainActivity.pickOnMap(at: LatLng): AlertDialog {
        click(R.id.addAssistancePointButton)
        dialog().findViewById<View>(R.id.addNewPointButton)!!.tap()
        // The map screen is started for a result. The test builds it from that same intent and
        // later hands its result code and data back with receiveResult, as the system would.
        val started = shadowOf(this).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectLocationActivity::class.java, started.intent).setup().get()
        var map: GoogleMap? = null
        (picker.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        idle()
        map!!.simulateClick(at)
        picker.click(R.id.confirmLocationButton)
        shadowOf(this).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        return dialog()
    }

    /**
     * The seeded points are at 08:00 and 12:00 and the new one is at 09:30, so it must sit in the
     * middle of the list. The route then uses the earliest point as origin, the latest as
     * destination and the others as waypoints, with coordinates printed as plain doubles (-24.7,
     * not -24.70).
     */
    @Test fun pointsAreAddedFromTheMapListedByEtaRoutedEditedAndDeleted() {
        put("$points/posta", mapOf("name" to "Posta", "location" to GeoPoint(-24.70, -65.40), "eta" to eta("10/05/2030 08:00")))
        put("$points/meta", mapOf("name" to "Meta", "location" to GeoPoint(-24.90, -65.50), "eta" to eta("10/05/2030 12:00")))
        val activity = open("ana")
        activity.pickOnMap(LatLng(-24.80, -65.42)).run {
            findViewById<EditText>(R.id.pointNameEditText)!!.setText("Hidratación")
            // The date and time fields open picker dialogs; the pickers' results fill the fields,
            // and the idle after both lets their listeners finish before the form is submitted.
            findViewById<View>(R.id.pointDateEditText)!!.tap()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(2030, 4, 10); getButton(BUTTON_POSITIVE).performClick() }
            findViewById<View>(R.id.pointTimeEditText)!!.tap()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(9, 30); getButton(BUTTON_POSITIVE).performClick() }
            idle()
            press(BUTTON_POSITIVE)
        }
        val added = docs(points).single { it.getString("name") == "Hidratación" }
        assertEquals(GeoPoint(-24.80, -65.42), added.getGeoPoint("location"))
        assertEquals("10/05/2030 09:30", SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(added.getTimestamp("eta")!!.toDate()))

        activity.click(R.id.addAssistancePointButton)
        val list = dialog()
        assertEquals(listOf("10/05 08:00 hs - Posta", "10/05 09:30 hs - Hidratación", "10/05 12:00 hs - Meta"), list.rows().map { it.label() })
        list.findViewById<View>(R.id.viewAllOnMapButton)!!.tap()
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=-24.7,-65.4&destination=-24.9,-65.5&waypoints=-24.8,-65.42",
            shadowOf(activity).nextStartedActivity.data.toString())

        activity.click(R.id.addAssistancePointButton)
        // Row 1 is Hidratación in eta order. Only its name is changed, and the following assertion
        // checks that its eta stays the same.
        dialog().rows()[1].findViewById<View>(R.id.editButton)!!.tap()
        dialog().run { findViewById<EditText>(R.id.pointNameEditText)!!.setText("Agua"); press(BUTTON_POSITIVE) }
        assertEquals("Agua", doc(added.reference.path).getString("name"))
        assertEquals(added.getTimestamp("eta"), doc(added.reference.path).getTimestamp("eta"))

        activity.click(R.id.addAssistancePointButton)
        // Row 0 is Posta, the earliest. The positive button confirms the delete, leaving Agua and
        // Meta, which are sorted so the comparison ignores order.
        dialog().rows()[0].findViewById<View>(R.id.deleteButton)!!.tap()
        dialog().press(BUTTON_POSITIVE)
        assertEquals(listOf("Agua", "Meta"), docs(points).mapNotNull { it.getString("name") }.sorted())
    }

    /**
     * An empty name is refused with a toast and nothing is stored. The second half shows that a
     * point without a location also leaves the route button with nothing to show.
     */
    @Test fun pointWithoutNameIsNotSavedAndEmptyListHasNoRoute() {
        val activity = open("ana")
        activity.pickOnMap(LatLng(-24.80, -65.42)).press(BUTTON_POSITIVE)
        assertEquals("El nombre no puede estar vacío.", toast())
        activity.click(R.id.addAssistancePointButton)
        dialog().findViewById<View>(R.id.viewAllOnMapButton)!!.tap()
        assertEquals("No hay puntos de asistencia para mostrar.", toast())
        assertEquals(0, docs(points).size)

        put("$points/sin", mapOf("name" to "Sin lugar", "eta" to eta("10/05/2030 08:00")))
        // Clearing the earlier toast means the last assertion can only match a newly shown one.
        ShadowToast.reset()
        activity.click(R.id.addAssistancePointButton)
        dialog().findViewById<View>(R.id.viewAllOnMapButton)!!.tap()
        assertEquals("No hay puntos de asistencia para mostrar.", toast())
    }

    @Test fun nearestFixedPointsComeNearestFirstAndOpenNavigation() {
        // Registering a resolver for the navigation intent lets the app find an activity to start
        // for it.
        val navigation = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=-24.7803,-65.4037")).setPackage("com.google.android.apps.maps")
        shadowOf(app.packageManager).addResolveInfoForIntent(navigation, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.google.android.apps.maps"; name = "Maps" } })
        fix(-24.7800, -65.4040)
        val activity = open("beto")
        activity.click(R.id.nextAssistancePointButton)
        // The first tap only requests the permission. Granting it and replaying
        // onRequestPermissionsResult continues the flow as the system callback would.
        val request = shadowOf(activity).lastRequestedPermission
        grantLocation()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        // The first choice picks a category. In the second dialog, choice 0 is the nearest point,
        // and tapping it must start navigation; filterEquals compares action, data and package.
        dialog().choose(0)
        // Distances are rounded to one decimal, so the first hospital shows 0.0 km from the fix at
        // -24.7800, -65.4040, and two different hospitals both show 0.7 km.
        assertEquals(listOf("📍 Hospital Señor del Milagro\n      Distancia: 0.0 km", "📍 Hospital Materno Infantil\n      Distancia: 0.7 km", "📍 Hospital San Bernardo\n      Distancia: 0.7 km"), dialog().items())
        dialog().choose(0)
        assertTrue(navigation.filterEquals(shadowOf(activity).nextStartedActivity))
    }

    /**
     * Category 6 holds the pilgrimage's own points. From the in-pilgrimage button it lists only
     * Posta, while the home screen's quick button with the same category ends in the
     * empty-category toast.
     */
    @Test fun pilgrimageCategoryUsesItsOwnPointsAndEmptyCategorySaysSo() {
        put("$points/posta", mapOf("name" to "Posta", "location" to GeoPoint(-24.79, -65.41), "eta" to eta("10/05/2030 08:00")))
        grantLocation(); fix(-24.7800, -65.4040)
        val activity = open("beto")
        activity.click(R.id.nextAssistancePointButton)
        dialog().choose(6)
        assertEquals("📍 Posta", dialog().items().single().substringBefore("\n"))
        activity.click(R.id.quickNextAssistancePointButton)
        dialog().choose(6)
        assertEquals("No hay puntos de asistencia en la categoría 'Puntos de la Peregrinación'.", toast())
    }
}
