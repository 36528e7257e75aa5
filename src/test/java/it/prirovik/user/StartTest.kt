/*
 * Robolectric tests for the start screen cover launching, logging in, what the login stores in
 * shared preferences and Realm, form errors, the register and recovery links, and push handling.
 * Each test begins with launch() or login() from AppTest. Views are read through view binding, and
 * started activities are read through Robolectric shadows. Results that arrive later are awaited
 * with waitFor on a labelled condition rather than asserted straight away.
 */
package it.prirovik.user

import android.view.View
import android.widget.EditText
import com.google.firebase.messaging.RemoteMessage
import io.realm.Realm
import it.prirovik.user.databinding.ActivityMainBinding
import it.prirovik.user.databinding.ActivityStartBinding
import it.prirovik.user.firebase.MyFirebaseMessagingService
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.model.realm.UserRealm
import it.prirovik.user.start.StartActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.SharedPrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    /**
     * Binds the generated binding to the activity's root view, so tests reach the fields by their
     * binding names instead of by findViewById.
     */
    private fun binding(start: StartActivity) =
        ActivityStartBinding.bind(root(start))

    @Test
    fun appStartsOnTheLoginScreen() {
        val start = launch()
        assertEquals(StartActivity::class.java, start.javaClass)
        assertNotNull(start.findViewById<EditText>(R.id.username_edit))
        assertNotNull(start.findViewById<EditText>(R.id.password_edit))
    }

    @Test
    fun loginStoresTheConfigAndOpensHomeWithTheUsersName() {
        // Taken before login so that assertDropped can check it after the login has run.
        val gone = unreachableLogo()
        val main = login()
        assertDropped(gone)
        assertEquals(1, SharedPrefUtils.getId(app))
        assertEquals("Mario", SharedPrefUtils.getName(app))
        val realm = Realm.getDefaultInstance()
        assertNotNull(realm.where(UserRealm::class.java).equalTo("u_id", 1).findFirst())
        // The query goes through the g_users link, so it proves that some group contains user 1,
        // not merely that groups exist.
        assertTrue(realm.where(PrirovikGroup::class.java).equalTo("g_users.u_id", 1).findAll().isNotEmpty())
        assertTrue("logos downloaded", realm.where(UrlBinRealm::class.java).findAll().isNotEmpty())
        val home = ActivityMainBinding.bind(root(main))
        assertEquals("Mario Rossi", home.welcome.text.toString())

        // the next launch logs in with the stored credentials, and leaves no Realm instance open
        val open = openRealms()
        val again = launch()
        // Peeking leaves the intent in place, so the next line can still take it and check its
        // target.
        waitFor("automatic login") { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertEquals(open, openRealms())
    }

    @Test
    fun loginErrorsKeepTheFormUsable() {
        val start = launch()
        val b = binding(start)
        b.usernameEdit.setText("mario")
        // The password is still empty, so the toast comes from local validation without any wait.
        b.send.performClick()
        assertEquals(start.getString(R.string.fields_cant_be_empty), toast())

        b.passwordEdit.setText("wrong")
        b.send.performClick()
        // A wrong password needs the server's answer, hence waitFor instead of a direct assertion.
        waitFor("the error") { toast() == start.getString(R.string.invalid_username_or_password) }
        assertEquals(View.VISIBLE, b.send.visibility)
        assertTrue(b.usernameEdit.isEnabled && b.passwordEdit.isEnabled)
        assertNull(shadowOf(start).peekNextStartedActivity())
    }

    @Test
    fun registerAndRecoverOpenTheirLinks() {
        val start = launch()
        val b = binding(start)
        b.registerButton.performClick()
        // Taking each intent removes it, so the second assertion sees only the recovery link's
        // intent.
        assertEquals(GenericUtils.USER_LINK, shadowOf(start).nextStartedActivity.dataString)
        b.retriveButton.performClick()
        assertEquals(GenericUtils.PASSWORD_RECOVER, shadowOf(start).nextStartedActivity.dataString)
    }

    @Test
    fun pushTokenIsSentAndAMessageForThisUserOpensHomeWithADialog() {
        login()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onNewToken("token-1")
        // Comparing with a one-item list also fails if the token was sent twice.
        waitFor("the token on the server") { server.pushTokens("mario") == listOf("token-1") }

        // The message names user 2 while user 1 is logged in, so nothing should start.
        service.onMessageReceived(RemoteMessage.Builder("x").addData("u_id", "2").build())
        assertNull(shadowOf(app).nextStartedActivity)

        service.onMessageReceived(RemoteMessage.Builder("x").addData("u_id", "1")
            .addData("action", "prirovik://show_donacods").build())
        val main = started(shadowOf(app).nextStartedActivity, MainActivity::class.java).get()
        // The positive button acts on the message's action, which opens the list activity.
        dialog().getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick()
        assertEquals("it.prirovik.user.donacods.ListPrirovikActivity", shadowOf(main).nextStartedActivity.component!!.className)
    }
}
