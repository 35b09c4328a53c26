/*
 * Drives the app through the Main and Account helpers. Main.wifi is called before Main.launch, and
 * the wait ends once any on-screen text contains Welcome. The whole decor view is then drawn into
 * a bitmap. The w400dp-h800dp qualifier fixes the screen size, and native graphics mode renders
 * real pixels.
 */
package com.torbezo.app

import android.graphics.Bitmap
import android.graphics.Canvas
import com.torbezo.app.ui.Account
import com.torbezo.app.ui.Main
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not part of the test run (surefire picks only *Test classes): `mvn -B test -Dtest=StartRunner` starts the stub
 * server, launches the app on Wi-Fi, waits for the tabs, prints the screen's texts and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartRunner {
    @Test
    fun start() {
        println("stub server: ${StubServer.baseUrl}")
        Main.wifi()
        val activity = Main.launch()
        Account.waitFor("home data") { Main.texts(activity.window.decorView).contains("Welcome") }
        val root = activity.window.decorView
        Main.texts(root).forEach(::println)
        // The bitmap matches the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
