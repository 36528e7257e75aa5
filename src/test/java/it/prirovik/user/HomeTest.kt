/*
 * Robolectric tests that drive the logged-in home screen and the screens it launches. They cover
 * the news cards and news web view, help pages, the avatar popup that switches between the user
 * and a group, logout, deep links, the area cards and QR scans. Each test starts from login()
 * against the test server and acts on views through view bindings or ActionUtils.manageAction. It
 * then reads the intents the activities queued through Robolectric shadows, and polls with waitFor
 * until the asynchronous replies have reached the views. Some tests stop the server and restart it
 * on the same port, so that an error or retry path runs first and the recovery runs afterwards.
 */
package it.prirovik.user

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.google.gson.GsonBuilder
import com.google.zxing.integration.android.IntentIntegrator
import io.realm.Realm
import it.prirovik.stubserver.StubServer
import it.prirovik.user.api.DateTypeDeserializer
import it.prirovik.user.databinding.ActivityMainBinding
import it.prirovik.user.databinding.ActivityMainGroupBinding
import it.prirovik.user.databinding.ActivityMainUserBinding
import it.prirovik.user.firebase.MyFirebaseMessagingService
import it.prirovik.user.main.MainActivity
import it.prirovik.user.main.MainGroupActivity
import it.prirovik.user.main.MainUserActivity
import it.prirovik.user.model.realm.PrirovikFavourite
import it.prirovik.user.start.StartActivity
import it.prirovik.user.utils.ActionUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.NewsWebActivity
import it.prirovik.user.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeTest : AppTest() {

    /**
     * Binds the home layout onto the view that root returns for the activity, so the tests read
     * its views as typed binding properties.
     */
    private fun home(a: MainActivity) = ActivityMainBinding.bind(root(a))


    /** Opens the avatar popup on the home screen and taps its row [pos]. */
    private fun pick(main: MainActivity, pos: Int): List<String> {
        home(main).cardImageUser.performClick()
        // The rows are read before the tap. The labels returned are therefore those the popup
        // listed when it opened, whatever the tap does to the popup afterwards.
        val rows = rows(dialog().recyclerView)
        rows[pos].performClick()
        // Returns each row's text_adapter label, for example the user's name, then the group with
        // its owner suffix, then the logout entry.
        return rows.map { it.findViewById<TextView>(R.id.text_adapter).text.toString() }
    }

    /**
     * Builds the expected totals text from the same resource the screen uses, passing the amount
     * as a Float. So totals(5, 33.0) compares against whatever donacods_total_short renders for 5
     * and 33.0f.
     */
    private fun totals(n: Int, amount: Double) = String.format(app.getString(R.string.donacods_total_short), n, amount.toFloat())

    @Test
    fun homeShowsTotalsNameAvatarAndNewsAndACardRunsItsLink() {
        val main = login()
        val b = home(main)
        // News and their images arrive asynchronously, so the wait lasts until the list is shown
        // with exactly two rows and each row's primary image is visible.
        waitFor("the news with their images") { b.recycleHome.isShown && rows(b.recycleHome).size == 2 &&
            rows(b.recycleHome).all { it.findViewById<View>(R.id.primary_image).isShown } }
        assertEquals("Mario Rossi", b.welcome.text.toString())
        assertEquals(totals(5, 33.0), b.prirovikTotText.text.toString())
        // The avatar is checked through its bitmap width. The assertion fails if the drawable is
        // not a BitmapDrawable or if it holds another image.
        assertEquals(64, (b.imageUser.drawable as BitmapDrawable).bitmap.width)
        val cards = rows(b.recycleHome)
        assertTrue(text(cards[1]).contains("Benvenuto in Prirovik"))
        cards[1].performClick()
        // Clicking the second card must start NewsWebActivity. The intent is passed to started
        // with that class before its news_id extra is read, and the extra must be 1.
        assertEquals(1, shadowOf(main).nextStartedActivity.also { started(it, NewsWebActivity::class.java) }.getIntExtra("news_id", 0))

        // a logo that fails to download again is dropped, not stored as the fallback body
        val gone = unreachableLogo()
        // updateImages is called directly, so the logo downloads run again while that logo stays
        // unreachable.
        main.updateImages()
        assertDropped(gone)
        // a server date with microseconds keeps its minute
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateTypeDeserializer()).create()
        // The six-digit fraction must give the same instant as the millisecond form, so the extra
        // digits are dropped. If 999999 were read as milliseconds it would add 999.999 s and push
        // the time 16 min 40 s later, which would change the minute.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).parse("2025-03-01 23:59:59.999"),
            gson.fromJson("\"2025-03-01 23:59:59.999999\"", Date::class.java))
    }

    @Test
    fun newsDetailShowsTheBodyAndAFailedLoadOffersARetry() {
        val main = login()
        ActionUtils.manageAction(main, "app://open_news?news_id=1")
        val news = next(main, NewsWebActivity::class.java)
        val web = news.findViewById<WebView>(R.id.webView)
        // The body is loaded with loadDataWithBaseURL and not from a URL, so the wait reads the
        // HTML the shadow recorded.
        waitFor("the body") { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("<h1>Benvenuto in Prirovik</h1>") == true }

        // The port is kept so that the server restarted below listens where the app's base URL
        // still points.
        val port = URI(server.baseUrl()).port
        server.stop()
        ActionUtils.manageAction(main, "app://open_news?news_id=2")
        val other = next(main, NewsWebActivity::class.java)
        // With the server down, the content request fails and a dialog offering a retry appears
        // with the error_on_get_contents text.
        waitFor("the retry") { dialog().contentView?.text.toString() == app.getString(R.string.error_on_get_contents) }
        // The server is restarted before the positive button is pressed, so the retry reaches it
        // and loads news 2.
        server = StubServer.start(port)
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        val web2 = other.findViewById<WebView>(R.id.webView)
        waitFor("the body after the retry") { shadowOf(web2).lastLoadDataWithBaseURL?.data?.contains("Nuovi negozi a Bologna") == true }

        // Id 99 reaches a running server that answers with an error. The same retry dialog must
        // appear, and its negative button must finish the screen.
        ActionUtils.manageAction(main, "app://open_news?news_id=99")
        val missing = next(main, NewsWebActivity::class.java)
        waitFor("the retry on the server's error") { dialog().contentView?.text.toString() == app.getString(R.string.error_on_get_contents) }
        dialog().getActionButton(DialogAction.NEGATIVE).performClick()
        assertTrue(missing.isFinishing)
    }

    @Test
    fun helpCardsOpenTheirPageWithTheAppParameters() {
        val main = login()
        val group = tap(main, R.id.change_button, MainGroupActivity::class.java)
        val user = tap(main, R.id.my_donacods, MainUserActivity::class.java)
        // The help page differs by screen: page=user from the group area and page=work from the
        // user area.
        for ((screen, page) in listOf(group to "user", user to "work")) {
            val web = tap(screen, R.id.help_card, WebActivity::class.java)
            val url = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
            // The URL must begin with page and then username, in that order, followed by '&'. The
            // check at 116 requires edition=user to sit between other parameters rather than at
            // the end.
            assertTrue(url, url.startsWith("https://www.newsportal.example/api/help_user/?page=$page&username=mario&"))
            assertTrue(url, url.contains("&edition=user&"))
        }
    }

    @Test
    fun aHelpPageDownloadKeepsItsNameAndAFileInputOpensItsChooserFromTheScreenShown() {
        val group = tap(login(), R.id.change_button, MainGroupActivity::class.java)
        group.click(R.id.help_card)
        // Two WebActivity instances are started from the same card, and the second is paused last.
        val first = started(shadowOf(group).nextStartedActivity, WebActivity::class.java).pause()
        group.click(R.id.help_card)
        started(shadowOf(group).nextStartedActivity, WebActivity::class.java).pause()
        // Resuming the first makes it the screen shown. The download and the file chooser below
        // must act for it, not for the instance created last.
        first.resume()
        val web = first.get().findViewById<WebView>(R.id.webView)

        // The download listener is invoked directly with a Content-Disposition that carries the
        // file name.
        shadowOf(web).downloadListener.onDownloadStart("https://www.newsportal.example/files/guida.pdf", "UA",
            "attachment; filename=\"guida.pdf\"", "application/pdf", 10)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Request ids from 0 to requestCount are probed and the missing ones are skipped. Exactly
        // one request must exist, and the last segment of its destination must be the name from
        // the disposition.
        assertEquals("guida.pdf", (0L..downloads.requestCount).mapNotNull { downloads.getRequest(it) }.single().let { shadowOf(it).destination.lastPathSegment })

        // A minimal FileChooserParams whose createIntent yields ACTION_GET_CONTENT. The first
        // activity, not the second, must start it for a result.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(first.get()).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun avatarPopupSwitchesToAGroupAndBack() {
        val main = login()
        val b = home(main)
        // The server is stopped before the group row is picked, so the switch fails.
        val port = URI(server.baseUrl()).port
        server.stop()
        pick(main, 1)
        waitFor("the error") { dialog().contentView?.text.toString() == app.getString(R.string.error_on_retrive_data) }
        // After the failed switch, the app must still be in user mode.
        assertTrue(AppController.isAppUser())
        server = StubServer.start(port)

        // The group row is labelled with the group's name, followed by the owner string in
        // parentheses.
        val owner = "Classe 3A Pascoli (${app.getString(R.string.owner)})"
        assertEquals(listOf("Mario Rossi", owner, app.getString(R.string.logout)), pick(main, 1))
        // The wait covers both group mode and the popup being dismissed.
        waitFor("group mode") { !AppController.isAppUser() && dialog().let { !it.isShowing } }
        assertEquals(1, AppController.groupId)
        assertEquals(owner, b.welcome.text.toString())
        assertEquals(totals(2, 15.0), b.prirovikTotText.text.toString())
        assertEquals(64, (b.imageUser.drawable as BitmapDrawable).bitmap.width)
        // In group mode the online-stores image carries a colour filter, and tapping that control
        // starts nothing.
        assertNotNull(b.merchImage.colorFilter)
        // Favourites are read as f_type concatenated with f_type_id, so affiliate 2 reads "aff2".
        // It must be among the group's favourites now stored in Realm.
        val favs = Realm.getDefaultInstance().where(PrirovikFavourite::class.java).findAll().map { it.f_type + it.f_type_id }
        assertTrue(favs.toString(), favs.contains("aff2"))
        b.onlineMerch.performClick()
        assertNull(shadowOf(main).nextStartedActivity)

        // The Realm instance count taken before switching back must be unchanged afterwards, so
        // the switch must close every instance it opens.
        val open = openRealms()
        pick(main, 0)
        waitFor("user mode") { AppController.isAppUser() && b.welcome.text.toString() == "Mario Rossi" }
        assertEquals(totals(5, 33.0), b.prirovikTotText.text.toString())
        assertEquals(open, openRealms())
    }

    @Test
    fun logoutReturnsToTheLoginWithTheCredentialsCleared() {
        val main = login()
        // The messaging service is built through Robolectric and handed a new token. The wait
        // lasts until the server lists that token for the user.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-1")
        waitFor("the token on the server") { server.pushTokens("mario").isNotEmpty() }
        // Row 2 of the avatar popup is the logout entry.
        pick(main, 2)
        waitFor("the login screen") { shadowOf(main).peekNextStartedActivity() != null }
        next(main, StartActivity::class.java)
        assertTrue(main.isFinishing)
        assertNull(SharedPrefUtils.getUsername(app))
        assertNull(SharedPrefUtils.getPassword(app))
        // Logout must remove the push token from the server as well as the stored username and
        // password.
        assertEquals(listOf<String>(), server.pushTokens("mario"))
        // A fresh launch of the start screen must show an empty username field.
        assertEquals("", launch().findViewById<TextView>(R.id.username_edit).text.toString())
    }

    @Test
    fun eachDeepLinkOpensItsScreenWithItsParameter() {
        val main = login()
        val links = listOf(
            "show_user_profile" to "user.UserActivity", "show_map" to "map.MapActivity",
            "scan_qr" to "com.journeyapps.barcodescanner.CaptureActivity",
            "show_institute?is_id=11" to "istitute.IstituteActivity", "show_merchants_online" to "online_merch.OnlineMerchantsActivity",
            "show_affiliate?aff_id=12" to "affiliate.AffiliateActivity", "show_merchant?merch_id=13" to "merchant.MerchantActivity",
            "merch_detail?merch_id=14" to "merchant.MerchantActivity", "show_donacods" to "donacods.ListPrirovikActivity",
            "show_donations" to "donations.DonationsActivity", "show_merchant_online?mercho_id=15" to "online_merch.MerchOnlineActivity",
            "mercho_detail?mercho_id=16" to "online_merch.MerchOnlineActivity", "show_donation?donation_id=17" to "donations.DonationManageActivity",
            "show_expenses" to "expenses.ExpensesActivity", "show_expense?expense_id=18" to "expenses.ExpenseManageActivity",
            "show_school?school_id=19" to "school.SchoolActivity", "open_link?url=http%3A%2F%2Fx.example%2F20" to "web.WebActivity",
            "show_prirovik_story?don_id=21" to "donacods.SinglePrirovikActivity", "show_works" to "main.MainUserActivity",
            "open_news?news_id=22" to "web.NewsWebActivity", "show_home" to "main.MainActivity",
            "share?share_text=hello%2023" to Intent.ACTION_CHOOSER)
        for ((link, screen) in links) {
            ActionUtils.manageAction(main, "app://$link")
            val intent = shadowOf(main).nextStartedActivity
            // Screens are named by their component class. The share chooser has no component, so
            // its action is used instead.
            val name = intent?.component?.className ?: intent?.action
            // Either the bare expected value or the value under the app package matches.
            assertTrue("$link opened $name", name == screen || name == "it.prirovik.user.$screen")
            val param = link.substringAfter('=', "").replace("%20", " ").replace("%3A", ":").replace("%2F", "/")
            // For share, the text is carried as EXTRA_TEXT inside the wrapped intent of the
            // chooser.
            if (screen == Intent.ACTION_CHOOSER) assertEquals(param, intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
            else if (param.isNotEmpty()) assertTrue("$link: ${intent.extras}", intent.extras!!.keySet().any { "${intent.extras!!.get(it)}" == param })
        }
    }

    @Test
    fun areaCardsOpenTheirScreensAndGroupModeTurnsTheUserOnesOff() {
        val main = login()
        val user = tap(main, R.id.my_donacods, MainUserActivity::class.java)
        val u = ActivityMainUserBinding.bind(root(user))
        // In the user area, each card and the home button must start its own screen.
        for ((card, screen) in listOf(u.myPrirovikCard to "donacods.ListPrirovikActivity", u.expenseCard to "expenses.ExpensesActivity",
                u.donationsCard to "donations.DonationsActivity", u.topLay.homeButton to "main.MainActivity")) {
            card.performClick()
            assertEquals("it.prirovik.user.$screen", shadowOf(user).nextStartedActivity.component!!.className)
        }
        val group = tap(main, R.id.change_button, MainGroupActivity::class.java)
        val g = ActivityMainGroupBinding.bind(root(group))
        for ((card, screen) in listOf(g.myFavCard to "favourites.FavouritesActivity", g.userCard to "user.UserActivity",
                g.phoneCard to "phone.PhoneActivity", g.groupCard to "groups.GroupsActivity")) {
            card.performClick()
            assertEquals("it.prirovik.user.$screen", shadowOf(group).nextStartedActivity.component!!.className)
        }

        // Row 1 of the avatar popup switches to the group.
        pick(main, 1)
        waitFor("group mode") { !AppController.isAppUser() }
        val groupMode = tap(main, R.id.change_button, MainGroupActivity::class.java)
        val gm = ActivityMainGroupBinding.bind(root(groupMode))
        gm.userCard.performClick()
        gm.phoneCard.performClick()
        // In group mode the user and phone cards start nothing, and the user card's image is
        // tinted.
        assertNull(shadowOf(groupMode).nextStartedActivity)
        assertNotNull(gm.userCardImage.colorFilter)
        gm.groupCard.performClick()
        // The group card still works and passes group_id 1.
        assertEquals(1, shadowOf(groupMode).nextStartedActivity.getIntExtra("group_id", 0))
        val userMode = tap(main, R.id.my_donacods, MainUserActivity::class.java)
        ActivityMainUserBinding.bind(root(userMode)).scanQrCard.performClick()
        // In group mode, the QR card of the user area starts nothing.
        assertNull(shadowOf(userMode).nextStartedActivity)
    }

    /** Hands [screen] the code the scanner it started returns. */
    private fun scanned(screen: Activity, code: String) {
        // Takes the intent the screen started for a result, which must carry the request code of
        // the ZXing IntentIntegrator.
        val scan = shadowOf(screen).nextStartedActivityForResult
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode)
        // Returns RESULT_OK with the code under SCAN_RESULT, the extra key that IntentIntegrator
        // reads.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
    }

    @Test
    fun aScannedCodeIsAssociatedAndTheTotalsFollow() {
        val main = login()
        val user = tap(main, R.id.my_donacods, MainUserActivity::class.java)
        val u = ActivityMainUserBinding.bind(root(user))
        u.scanQrCard.performClick()
        scanned(user, "PRV-FREE-2025")
        waitFor("the association") { toast() == app.getString(R.string.prirovik_ass_with_success) }
        // After the association the totals read 6 and 53.0, against 5 and 33.0 at login: one more
        // code worth 20.0.
        assertEquals(totals(6, 53.0), u.topLay.prirovikText.text.toString())

        u.scanQrCard.performClick()
        scanned(user, "NOPE-1")
        // An invalid code shows the server's own message as a toast and leaves the totals
        // unchanged.
        waitFor("the server's error") { toast() == "The code \"NOPE-1\" is not a valid donacod" }
        assertEquals(totals(6, 53.0), u.topLay.prirovikText.text.toString())
    }

    @Test
    fun aScanStartedFromHomeIsHandledThere() {
        val main = login()
        // The scan is started through a deep link from home, so its result comes back to
        // MainActivity.
        ActionUtils.manageAction(main, "app://scan_qr")
        scanned(main, "PRV-FREE-0009")
        waitFor("the association") { toast() == app.getString(R.string.prirovik_ass_with_success) }
        // This code adds one to the count and 3.0 to the amount, going from 5 and 33.0 to 6 and
        // 36.0.
        assertEquals(totals(6, 36.0), home(main).prirovikTotText.text.toString())
    }
}
