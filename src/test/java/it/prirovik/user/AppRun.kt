package it.prirovik.user

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import it.prirovik.user.databinding.ActivityStartBinding
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): the replacement server, then the app as a device starts it; with
 * -Drun.user and -Drun.password it logs in. It saves the screen it ends on and prints its texts.
 * Not part of the test run (see the pom).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRun : AppTest() {

    @Test
    fun run() {
        var screen: Activity = launch()
        val user = System.getProperty("run.user")
        val password = System.getProperty("run.password")
        if (user != null && password != null) {
            val b = ActivityStartBinding.bind(root(screen))
            b.usernameEdit.setText(user)
            b.passwordEdit.setText(password)
            b.send.performClick()
            val start = screen
            waitFor("the answer", 60) { shadowOf(start).peekNextStartedActivity() != null || toast() != null }
            shadowOf(start).nextStartedActivity?.let {
                @Suppress("UNCHECKED_CAST")
                screen = started(it, Class.forName(it.component!!.className) as Class<Activity>).get()
            }
            // the screen's own calls (news, images) answer within a moment
            repeat(30) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100) }
        }
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/run.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${screen.javaClass.simpleName} (picture: ${file.path})")
        toast()?.let { println("Toast: $it") }
        text(root).forEach { println("  $it") }
    }
}
