package it.prirovik.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import it.prirovik.stubserver.StubServer
import com.afollestad.materialdialogs.MaterialDialog
import io.realm.Realm
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityStartBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.realm.LogoRealm
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.start.StartActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/**
 * Base of the tests: a fresh replacement server for each test, the app pointed at it, and helpers
 * that drive the app as a person would, from its launcher activity on.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: StubServer
    val app: AppController get() = RuntimeEnvironment.getApplication() as AppController

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("prirovik.api.url", server.baseUrl())
        System.setProperty("prirovik.geocode.url", server.baseUrl())
        // The app builds its client once per process; each test is a new process for it.
        resetLazy("service\$delegate")
        resetLazy("retrofitInstance\$delegate")
        AppController.setAppAsUser()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** The app's calls and the redraws they post end within the test that made them. */
    @After
    fun stopServer() {
        settle()
        server.stop()
    }

    /** Waits until the app's calls and the redraws they post are over. */
    fun settle() {
        val client = ApiManager::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as okhttp3.OkHttpClient
        waitFor("the app's calls") {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks()
            client.dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle
        }
    }

    /** The Realm instances open once the app has settled. */
    fun openRealms(): Int {
        settle()
        return Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration())
    }

    /**
     * A cached logo whose newer version cannot be fetched: nothing listens on its port. It is
     * stored once the app has settled, so only the next image pass meets it.
     */
    fun unreachableLogo(): String {
        settle()
        val url = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/img/gone.png"
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
            UrlBinRealm.saveImage(it, byteArrayOf(1, 2, 3), url, 1)
            it.insertOrUpdate(LogoRealm(url, 2))
        } }
        return url
    }

    /** The failed download removed the cached image instead of storing its fallback body. */
    fun assertDropped(url: String) = waitFor("the failed logo dropped") {
        Realm.getDefaultInstance().use { it.where(UrlBinRealm::class.java).equalTo("url", url).findFirst() == null }
    }

    /** Runs the main looper until [done] holds, while the app's network calls go on in the background. */
    fun waitFor(what: String = "condition", seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** The launcher activity of the manifest, started as a device starts it. */
    fun launch(): StartActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<StartActivity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Types the credentials on the login screen, taps send and waits for the home screen. */
    fun login(user: String = "mario", password: String = "mario2025"): MainActivity {
        val start = launch()
        val binding = ActivityStartBinding.bind(root(start))
        binding.usernameEdit.setText(user)
        binding.passwordEdit.setText(password)
        binding.send.performClick()
        waitFor("the home screen") { shadowOf(start).peekNextStartedActivity() != null }
        return next(start, MainActivity::class.java)
    }

    /** Starts the activity that [from] asked for, checking its class. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T = started(shadowOf(from).nextStartedActivity, cls).get()

    fun <T : Activity> started(intent: Intent?, cls: Class<T>): ActivityController<T> {
        assertTrue("expected ${cls.simpleName}, got ${intent?.component?.className}", intent?.component?.className == cls.name)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** The root view of the screen's layout. */
    fun root(a: Activity): View = a.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)

    fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun text(root: View): List<String> = when (root) {
        is android.view.ViewGroup -> (0 until root.childCount).flatMap { text(root.getChildAt(it)) }
        is TextView -> if (root.isShown && root.text.isNotBlank()) listOf(root.text.toString()) else emptyList()
        else -> emptyList()
    }

    companion object {
        private val initializers = HashMap<String, Any>()

        private fun resetLazy(name: String) {
            val lazy = ApiManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null)!!
            val init = lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }
            val value = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            init.get(lazy)?.let { initializers[name] = it; return }
            init.set(lazy, initializers[name])
            value.set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
        }
    }
}
