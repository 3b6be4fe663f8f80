/*
 * Robolectric tests of CreateProfileActivity in create and edit mode: saving the form to users/u1,
 * rejecting it when a required field is blank, checking a police role against police_records,
 * saving a chosen photo, and the cascading origin fields from country down to locality. Most tests
 * start from profileForm, which signs in u1 and fills every required field with one full
 * Argentina/Salta origin chain, so each test changes only what it exercises. After a save click,
 * results are read back from the stored document and from the last toast.
 */
package com.brarevo.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ProfileTest : AppTestBase() {
    /**
     * Sets the field's text in one step without simulated key presses.
     */
    private fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)

    /**
     * Signs u1 in before the activity is built, so every save here is expected under users/u1. An
     * empty name leaves the only blank required field, which missingFieldStoresNothing relies on.
     */
    private fun profileForm(name: String = "Ana"): CreateProfileActivity {
        signIn("u1", "Ana")
        val a = Robolectric.buildActivity(CreateProfileActivity::class.java).setup().get()
        a.type(R.id.fullNameEditText, name); a.type(R.id.ageEditText, "30"); a.type(R.id.dniEditText, "123"); a.type(R.id.phoneEditText, "387")
        a.click(R.id.femaleRadioButton)
        // Picks go from the top level down, because picking a higher level clears and hides the
        // lower ones (see changingAHigherLevelClearsAndHidesLowerOnes); picking out of order would
        // undo the lower picks.
        a.pick(R.id.countryAutoComplete, "Argentina"); a.pick(R.id.provinceAutoComplete, "Salta")
        a.pick(R.id.departmentAutoComplete, "La Caldera"); a.pick(R.id.municipalityAutoComplete, "Vaqueros"); a.pick(R.id.localityAutoComplete, "Vaqueros")
        return a
    }

    @Test fun createsProfileWithOriginCascade() {
        val a = profileForm()
        a.click(R.id.saveProfileButton)
        val u = doc("users/u1")
        // The age typed as "30" is expected back as the Long 30L, and with no role button clicked
        // the saved role is expected to be "peregrino".
        assertEquals(listOf("Ana", "Femenino", 30L, "Argentina", "Salta", "La Caldera", "Vaqueros", "Vaqueros", "peregrino"),
            listOf("fullName", "gender", "age", "country", "province", "department", "municipality", "locality", "role").map { u.get(it) })
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test fun missingFieldStoresNothing() {
        val a = profileForm(name = "")
        a.click(R.id.saveProfileButton)
        assertEquals("Por favor, completa Nombre, Sexo, Edad, DNI, Teléfono y País.", toast())
        // The toast must come with no document at all, so a failed check writes no partial
        // profile.
        assertFalse(doc("users/u1").exists())
    }

    @Test fun policeRoleNeedsMatchingRecordAndUploadsPhoto() {
        // The record matches the DNI "123" that profileForm types and the legajo "L9"; the first
        // save below uses "L8" and must fail, the second uses "L9" and must pass.
        put("police_records/r1", mapOf("DNI" to "123", "nrolegajo" to "L9", "fullName" to "Juan Pérez", "address" to "Calle 1"))
        val a = profileForm()
        a.click(R.id.policiaRadioButton)
        assertEquals(View.VISIBLE, a.view<View>(R.id.legajoInputLayout).visibility)
        a.click(R.id.profileImageButton)
        val photo = File(app.filesDir, "me.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Answers the picker started by the image button with a local file Uri; idle() then runs
        // whatever the result posted to the main looper.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idle()
        a.type(R.id.legajoEditText, "L8")
        a.click(R.id.saveProfileButton)
        assertEquals("Legajo o DNI incorrecto. Verifique los datos.", toast())
        assertFalse(doc("users/u1").exists())
        a.type(R.id.legajoEditText, "L9")
        a.click(R.id.saveProfileButton)
        val u = doc("users/u1")
        // The name and address come from the police record, so "Juan Pérez" replaces the typed
        // "Ana" and an address appears that the form never asked for.
        assertEquals(listOf("policia", "Juan Pérez", "Calle 1"), listOf(u.get("role"), u.get("fullName"), u.get("address")))
        // profileImageUrl must be a Uri whose path is a local file holding the same three bytes as
        // the picked photo.
        assertTrue(File(Uri.parse(u.getString("profileImageUrl")).path!!).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
    }

    @Test fun editLoadsProfileSavesChangesAndChecksPoliceSwitch() {
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "gender" to "Femenino", "age" to 30, "dni" to "123", "phone" to "387", "role" to "peregrino",
            "country" to "Argentina", "province" to "Salta", "department" to "La Caldera", "municipality" to "Vaqueros", "locality" to "Vaqueros"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.click(R.id.editProfileButton)
        // The edit form is built from the Intent that MainActivity started, so whatever that
        // Intent carries reaches the form.
        val a = Robolectric.buildActivity(CreateProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        assertEquals(listOf("Ana", "387", "Argentina", "Salta", "La Caldera", "Vaqueros", "Vaqueros"),
            listOf(R.id.fullNameEditText, R.id.phoneEditText, R.id.countryAutoComplete, R.id.provinceAutoComplete, R.id.departmentAutoComplete,
                R.id.municipalityAutoComplete, R.id.localityAutoComplete).map { a.view<EditText>(it).text.toString() })
        assertTrue(a.view<android.widget.RadioButton>(R.id.femaleRadioButton).isChecked)
        a.click(R.id.policiaRadioButton)
        a.type(R.id.legajoEditText, "L9")
        a.click(R.id.saveProfileButton)
        // No police record exists in this test, so "L9" fails, with edit-mode wording rather than
        // the create-mode message, and the stored role stays "peregrino".
        assertEquals("Legajo o DNI incorrecto. No se puede cambiar el rol a Policia.", toast())
        assertEquals("peregrino", doc("users/u1").getString("role"))
        a.click(R.id.peregrinoRadioButton)
        a.type(R.id.phoneEditText, "999")
        a.click(R.id.saveProfileButton)
        assertEquals("999", doc("users/u1").getString("phone"))
        // The province was not touched in the form, so this shows an edit save keeps untouched
        // fields; isFinishing then shows that edit mode closes instead of opening MainActivity.
        assertEquals("Salta", doc("users/u1").getString("province"))
        assertTrue(a.isFinishing)
    }

    @Test fun changingAHigherLevelClearsAndHidesLowerOnes() {
        val a = profileForm()
        // Moving from "La Caldera" to "Capital" keeps the municipality field visible but empties
        // it and hides the locality.
        a.pick(R.id.departmentAutoComplete, "Capital")
        assertEquals(View.VISIBLE, a.view<View>(R.id.municipalityInputLayout).visibility)
        assertEquals(View.GONE, a.view<View>(R.id.localityInputLayout).visibility)
        assertEquals("", a.view<EditText>(R.id.municipalityAutoComplete).text.toString())
        a.pick(R.id.provinceAutoComplete, "Jujuy")
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.departmentInputLayout, R.id.municipalityInputLayout).map { a.view<View>(it).visibility })
        a.pick(R.id.countryAutoComplete, "Chile")
        assertEquals(View.GONE, a.view<View>(R.id.provinceInputLayout).visibility)
        a.click(R.id.saveProfileButton)
        val u = doc("users/u1")
        // With "Chile" picked, the save succeeds without a province, and the four lower fields are
        // stored as null rather than keeping the values picked earlier.
        assertEquals(listOf("Chile", null, null, null, null), listOf("country", "province", "department", "municipality", "locality").map { u.get(it) })
    }
}
