/*
 * Checks that a signed-in pilgrim with no active pilgrimage is greeted by their stored full name
 * and sees the available list.
 */
package com.brarevo.app

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class HomeScreenTest : AppTestBase() {
    @Test fun noActivePilgrimageShowsAvailableList() {
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "role" to "peregrino"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals("Bienvenido, Ana", activity.view<android.widget.TextView>(R.id.welcomeTextView).text.toString())
        assertEquals(View.VISIBLE, activity.view<View>(R.id.availablePilgrimagesContainer).visibility)
    }
}
