/*
 * Robolectric test of MainActivity's pilgrimage search filters and its result list. Five
 * pilgrimages are stored with origin Argentina/Salta. The filter then has to satisfy three rules
 * in turn: a country is required, Argentina requires a province, and Salta requires a department.
 * With department "Cachi" only "a" and "b" are listed: "c" drops out by status "Completa", "d"
 * because it is individual, and "e" because its department is "Capital". The test then opens a
 * result and resets the filters.
 */
package com.brarevo.app

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTestBase() {
    /**
     * Each pilgrimage's name equals its id, so the names read from the list double as ids. The
     * leader "u9" is not the signed-in user.
     */
    private fun pilgrimage(id: String, status: String, department: String, individual: Boolean = false) =
        put("pilgrimages/$id", mapOf("name" to id, "status" to status, "leaderId" to "u9", "participants" to listOf("u9"), "isIndividual" to individual,
            "originCountry" to "Argentina", "originProvince" to "Salta", "originDepartment" to department))

    /**
     * Measures and lays out the RecyclerView at 1000x2000, because it creates no child rows until
     * it has been laid out. It then reads each row's name text.
     */
    private fun MainActivity.listed(): List<String> {
        val list = view<RecyclerView>(R.id.pilgrimagesRecyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.pilgrimageName)!!.text.toString() }
    }

    @Test fun filterRulesListMatchingGroupPilgrimagesAndOpenDetail() {
        pilgrimage("a", "Programada", "Cachi"); pilgrimage("b", "En curso", "Cachi"); pilgrimage("c", "Completa", "Cachi")
        pilgrimage("d", "En curso", "Cachi", individual = true); pilgrimage("e", "Programada", "Capital")
        signIn("u1", "Ana")
        put("users/u1", mapOf("fullName" to "Ana", "role" to "peregrino"))
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        a.click(R.id.searchButton)
        assertEquals("Por favor, selecciona al menos un país para buscar.", toast())
        a.pick(R.id.countryFilterAutoComplete, "Chile")
        a.click(R.id.searchButton)
        // With "Chile", the province filter stays hidden and the no-results text shows, because
        // every stored pilgrimage is Argentine.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.provinceFilterLayout, R.id.noPilgrimageTextView).map { a.view<View>(it).visibility })
        a.pick(R.id.countryFilterAutoComplete, "Argentina")
        a.click(R.id.searchButton)
        assertEquals("Si el país es Argentina, debes seleccionar una provincia.", toast())
        a.pick(R.id.provinceFilterAutoComplete, "Salta")
        a.click(R.id.searchButton)
        assertEquals("Si la provincia es Salta, debes seleccionar un departamento.", toast())
        a.pick(R.id.departmentFilterAutoComplete, "Cachi")
        a.click(R.id.searchButton)
        // The result is sorted because the order of the list is not part of what is checked.
        assertEquals(listOf("a", "b"), a.listed().sorted())
        assertEquals(View.GONE, a.view<View>(R.id.noPilgrimageTextView).visibility)

        a.view<RecyclerView>(R.id.pilgrimagesRecyclerView).getChildAt(0).tap()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(PilgrimageDetailActivity::class.java.name, detail.component!!.className)
        // Comparing the id extra to the first row's name only works because the helper gives each
        // pilgrimage a name equal to its id.
        assertEquals(a.listed()[0], detail.getStringExtra("PILGRIMAGE_ID"))

        a.click(R.id.resetFiltersButton)
        assertEquals("", a.view<TextView>(R.id.countryFilterAutoComplete).text.toString())
        // Resetting must hide the list as well as empty its adapter, as the next line checks.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.provinceFilterLayout, R.id.departmentFilterLayout, R.id.pilgrimagesRecyclerView).map { a.view<View>(it).visibility })
        assertEquals(0, a.view<RecyclerView>(R.id.pilgrimagesRecyclerView).adapter!!.itemCount)
    }
}
