/*
 * Gives every Robolectric test of the app the same start. Firebase is brought up by hand, nobody
 * is signed in, and a real LocationService is created and registered so that MainActivity's
 * bindService receives its binder. After each test the main looper is drained, the store is shut
 * down and wiped, and the Firebase app is deleted, so no data reaches the next test. Most helpers
 * act and then call idle(), because Firestore callbacks and UI work are posted to the main looper
 * and run only when it is drained.
 */
package com.brarevo.app

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Shared set-up of the app's tests: a clean store, nobody signed in, and small helpers. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()

    /** The service that MainActivity binds to; Robolectric hands its binder to bindService. */
    lateinit var locationService: LocationService

    @Before fun cleanState() {
        // Robolectric starts no content providers: this is the start that the system gives Firebase's.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.brarevo.app.firebaseinitprovider")
        // Each test starts with nobody signed in and must call signIn itself before building an
        // activity.
        FirebaseAuth.getInstance().signOut()
        locationService = Robolectric.buildService(LocationService::class.java).create().get()
        // Binding is keyed by component name, so only binds aimed at LocationService receive this
        // instance's binder, and the test can inspect the same service the activity talks to.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, LocationService::class.java), locationService.onBind(null))
    }

    /**
     * idle lets pending callbacks finish first. Firestore accepts clearPersistence only on a
     * terminated instance, so terminate must come first. Deleting the app lets the next test's
     * provider set-up initialise Firebase again.
     */
    @After fun clearStore() { idle(); db.terminate(); db.clearPersistence(); FirebaseApp.getInstance().delete() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun signIn(uid: String, name: String = uid) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(GoogleSignInAccount(uid, "$uid@example.org", name).idToken, null))
        idle()
    }

    fun put(path: String, data: Map<String, Any?>) { db.document(path).set(data); idle() }

    /**
     * The read is asynchronous, so the listener fills snapshot only once idle drains the looper.
     * The !! makes a read that never succeeded fail the test instead of returning null.
     */
    fun doc(path: String): DocumentSnapshot {
        var snapshot: DocumentSnapshot? = null
        db.document(path).get().addOnSuccessListener { snapshot = it }
        idle()
        return snapshot!!
    }

    /**
     * If the query does not succeed, the empty default list is returned.
     */
    fun docs(path: String): List<DocumentSnapshot> {
        var list: List<DocumentSnapshot> = emptyList()
        db.collection(path).get().addOnSuccessListener { list = it.documents }
        idle()
        return list
    }

    fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Injects a GPS fix into the shadow LocationManager, so the app's later location requests get
     * these coordinates.
     */
    fun fix(lat: Double, lon: Double) {
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon })
        idle()
    }

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun AlertDialog.press(which: Int) { getButton(which).performClick(); idle() }

    fun AlertDialog.choose(position: Int) { listView.performItemClick(null, position, 0); idle() }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun View.tap() { performClick(); idle() }

    fun <T : View> android.app.Activity.view(id: Int): T = findViewById<T>(id)!!

    fun android.app.Activity.click(id: Int) = view<View>(id).tap()

    fun Dialog.showing() = isShowing

    /** Picks [item] from a dropdown as the user does: the text, then the item click. */
    fun android.app.Activity.pick(id: Int, item: String) = view<AutoCompleteTextView>(id).run {
        // first throws when no adapter item equals the text, so a missing option fails the test at
        // once.
        val i = (0 until adapter.count).first { adapter.getItem(it) == item }
        setText(item, false); onItemClickListener?.onItemClick(null, null, i, 0); idle()
    }

    /** The first text field in [view]'s tree, as a dialog built in code holds it. */
    fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }
}
