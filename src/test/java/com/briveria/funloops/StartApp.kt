/*
 * Renders the freshly set-up activity's decor view into a bitmap and saves it as a PNG. It asserts
 * nothing, so it fails only if setup, drawing or writing throws. NATIVE mode makes Canvas drawing
 * produce real pixels.
 */
package com.briveria.funloops

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Starts the app in its host, Robolectric, and writes its screen to target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        // createBitmap throws for a zero width or height, so this relies on setup() having laid
        // out the view.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
