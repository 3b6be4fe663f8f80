/*
 * Robolectric tests of AuthActivity's Google sign-in routing. An account that already has a users
 * document goes to MainActivity. A new account first gets a consent dialog: accepting leads to
 * CreateProfileActivity, and rejecting leaves no signed-in user.
 */
package com.brarevo.app

import android.app.Activity
import android.content.DialogInterface
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SignInTest : AppTestBase() {
    /**
     * Clicks the Google button, answers the activity-for-result it started with the chosen
     * account, and idles so the posted sign-in work runs.
     */
    private fun chooseAccount(uid: String): AuthActivity {
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        activity.click(R.id.googleSignInButton)
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, GoogleSignIn.resultIntent(GoogleSignInAccount(uid, "$uid@example.org", "Ana")))
        idle()
        return activity
    }

    @Test fun accountWithProfileGoesToMain() {
        put("users/u1", mapOf("fullName" to "Ana"))
        val activity = chooseAccount("u1")
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test fun newAccountAcceptsConsentThenCreatesProfile() {
        // No users/u2 document exists, which is what brings up the consent dialog.
        val activity = chooseAccount("u2")
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(CreateProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test fun rejectingConsentSignsOut() {
        chooseAccount("u3")
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }
}
