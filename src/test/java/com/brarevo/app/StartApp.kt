/*
 * Finds the launcher activity through the package manager instead of naming a class, builds it
 * through setup(), and idles the main looper so posted work runs. It then gathers the visible
 * texts of the decor view and draws it into a bitmap.
 */
package com.brarevo.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: `mvn -q test -Dtest=StartApp` opens the manifest's launcher activity under
 * Robolectric with the stand-ins, prints the texts of the screen it reaches and writes
 * target/start-screen.png. It is not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test fun start() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The !! throws if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java), launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        // Bitmap.createBitmap rejects a zero width or height, which a decor view that was never
        // laid out can have, so each side is at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory, so the target folder must
        // already exist or outputStream throws.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. Every TextView, including buttons and edit fields, yields its text unless that
     * text is blank.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
