/*
 * Robolectric tests of the merchant, affiliate, school, institute and online store screens, and of
 * favourites and the star that toggles them. The screens are reached from map rows, search
 * results, push-message deep links and the home screen. The physical place screens share one
 * layout, and loaded waits until the title and an optional readiness check hold, because their
 * contents arrive from the server. Tests check texts, markers, the PrirovikFavourite rows stored
 * in Realm, Realm instance counts and the intents each screen starts.
 */
package it.prirovik.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.messaging.RemoteMessage
import io.realm.Realm
import it.prirovik.user.affiliate.AffiliateActivity
import it.prirovik.user.databinding.*
import it.prirovik.user.donations.EditDonationActivity
import it.prirovik.user.expenses.EditExpenseActivity
import it.prirovik.user.favourites.FavouritesActivity
import it.prirovik.user.firebase.MyFirebaseMessagingService
import it.prirovik.user.istitute.IstituteActivity
import it.prirovik.user.main.MainActivity
import it.prirovik.user.main.MainGroupActivity
import it.prirovik.user.map.MapActivity
import it.prirovik.user.merchant.MerchantActivity
import it.prirovik.user.model.realm.PrirovikFavourite
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.online_merch.MerchOnlineActivity
import it.prirovik.user.online_merch.OnlineMerchantsActivity
import it.prirovik.user.school.SchoolActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The merchant, affiliate, school and institute screens, favourites and online stores. */
class PlacesTest : MapTestBase() {

    /**
     * Merchant, affiliate, school and institute screens are all bound through this one layout.
     */
    private fun place(a: Activity) = ActivityPlaceBinding.bind(root(a))
    private fun star(a: Activity) = res(a.findViewById<ImageView>(R.id.pref_fav))
    /**
     * Opens the default Realm and closes it through use, returning entries such as "school 1".
     */
    private fun favourites() = Realm.getDefaultInstance().use { r -> r.where(PrirovikFavourite::class.java).findAll().map { "${it.f_type} ${it.f_type_id}" } }

    private fun donationOf(a: Activity) = shadowOf(a).nextStartedActivity.let {
        // Returns the started class name, the TO_ID_EXTRA value (-1 when absent) and the
        // TO_TYPE_EXTRA value, for comparison against one expected list.
        listOf(it.component!!.className, it.getIntExtra(EditDonationActivity.TO_ID_EXTRA, -1), it.getStringExtra(EditDonationActivity.TO_TYPE_EXTRA))
    }
    /** The favourites list, opened from the user area of the home screen. */
    private fun favouritesList(main: MainActivity): RecyclerView {
        // The favourites list is reached from home through the change button, then
        // MainGroupActivity's favourites card.
        ActivityMainBinding.bind(root(main)).changeButton.performClick()
        val user = next(main, MainGroupActivity::class.java)
        ActivityMainGroupBinding.bind(root(user)).myFavCard.performClick()
        return ActivityFavouritesBinding.bind(root(next(user, FavouritesActivity::class.java))).recycleFav
    }

    private fun mapRow(map: MapActivity, i: Int) = row(ActivityMapBinding.bind(root(map)).recyclePoi, i)

    /** A push message with [link], confirmed in its dialog on home, as a user gets it. */
    private fun deepLink(link: String): MainActivity {
        login()
        // The push message carries u_id 1 and the action link. The service starts MainActivity
        // from the application context, so the intent is read from the app's shadow.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x").addData("u_id", "1").addData("action", link).build())
        val main = started(shadowOf(app).nextStartedActivity, MainActivity::class.java).get()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        return main
    }

    /** The place screen [from] started, once it shows [title] and [ready] holds (what only the server's reply brings). */
    private fun <T : Activity> loaded(from: Activity, cls: Class<T>, title: String, ready: (ActivityPlaceBinding) -> Boolean = { true }): T {
        val a = next(from, cls)
        // Both the title and ready are polled together, so a screen with the right title but an
        // empty list is not taken as loaded.
        waitFor("the screen of $title") { place(a).titleText.text.toString() == title && ready(place(a)) }
        return a
    }


    @Test
    fun merchantFromAMapRowShowsDiscountsContactsLogoAndPlaceAndATapDials() {
        val map = openMap().first
        mapRow(map, 2).performClick()   // Forno Santo Stefano at Galleria Cavour (POI 9)
        val merch = loaded(map, MerchantActivity::class.java, "Forno Santo Stefano")
        val b = place(merch)
        assertEquals("Pane, focacce e dolci sfornati ogni mattina", b.descriptionMerchText.text.toString())
        // Discounts are listed either as a percentage or as a fixed amount.
        assertEquals(listOf("Pane: 5.00%", "Focaccia: 5.00%", "Torte:  0.50 €"), rows(b.depRecycle))
        // the contact of its other place (POI 1) is left out
        assertEquals(listOf("+39 051 234 5671", "+39 051 234 5673"), rows(b.contactRecycle))
        assertTrue(b.imageMerch.drawable != null)
        assertEquals(R.drawable.ic_star_black_24dp, star(merch))
        val g = googleMap(merch, R.id.fragment_merch_map)
        // one spot (each refresh of the screen pins it again, over the same place)
        val pin = g.markers.first()
        // The pins are compared as a set of title and position pairs, so pins repeated over one
        // spot count as one.
        assertEquals(setOf("Forno Santo Stefano" to pin.position), g.markers.map { it.title to it.position }.toSet())
        assertEquals(44.4925, pin.position.latitude, 1e-5)
        assertEquals(11.343, pin.position.longitude, 1e-5)
        assertEquals(15f, g.cameraPosition.zoom)

        row(b.contactRecycle, 1).performClick()
        val dial = shadowOf(merch).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // Tapping a contact opens the dialer with a tel: URI whose scheme-specific part is the
        // number.
        assertEquals(listOf("tel", "+39 051 234 5673"), listOf(dial.data!!.scheme, dial.data!!.schemeSpecificPart))
    }

    @Test
    fun merchantDeepLinkShowsEachOfItsPlacesAndEveryContact() {
        val main = deepLink("prirovik://merch_detail?merch_id=1")
        val merch = loaded(main, MerchantActivity::class.java, "Forno Santo Stefano")
        val g = googleMap(merch, R.id.fragment_merch_map)
        // Opened through a deep link rather than from a map row, the merchant shows both places
        // and all three contacts.
        waitFor("its two places") { g.markers.size == 2 }
        assertEquals(listOf("Via Santo Stefano 24", "Galleria Cavour"), g.markers.map { it.title })
        assertEquals(3, rows(place(merch).contactRecycle).size)
    }

    @Test
    fun unknownPlaceShowsTheServersError() {
        val main = deepLink("prirovik://show_affiliate?aff_id=99")
        next(main, AffiliateActivity::class.java)
        // For an unknown id, the server's message is shown as a toast.
        waitFor("the error") { toast() == "The affiliate 99 does not exist" }
    }

    @Test
    fun affiliateFromSearchShowsItsPlaceAndOpensANewExpense() {
        val (search, s) = search(openMap().first, "palestra")
        assertEquals(listOf("Palestra Fitness Reno"), rows(s.searchRecycle))
        row(s.searchRecycle, 0).performClick()
        // Tapping a search result finishes the search and starts the affiliate screen from it.
        assertTrue(search.isFinishing)

        val aff = loaded(search, AffiliateActivity::class.java, "Palestra Fitness Reno")
        val b = place(aff)
        assertEquals("Sala pesi, corsi e piscina", b.descriptionMerchText.text.toString())
        assertEquals(listOf("Abbonamento mensile", "Corso di nuoto"), rows(b.depRecycle))
        assertEquals(listOf("+39 051 567 8901"), rows(b.contactRecycle))
        assertEquals(R.drawable.ic_star_black_24dp, star(aff))
        val g = googleMap(aff, R.id.fragment_merch_map)
        waitFor("its place") { g.markers.isNotEmpty() }
        assertEquals(listOf("Via del Triumvirato 12"), g.markers.map { it.title })

        assertEquals(aff.getString(R.string.create_expense), b.buttonAction.text.toString())
        b.buttonAction.performClick()
        val expense = shadowOf(aff).nextStartedActivity
        // The action button starts EditExpenseActivity with aff_id 1 and open_expense true.
        assertEquals(listOf(EditExpenseActivity::class.java.name, 1, true),
            listOf(expense.component!!.className, expense.getIntExtra("aff_id", -1), expense.getBooleanExtra("open_expense", false)))
    }

    @Test
    fun onlineStoreFromSearchOpensItsScreen() {
        // Another user logs in here. Their search includes the online store, which is found by its
        // label.
        val (search, s) = search(openMap(login("luca", "luca2025")).first, "sport")
        row(s.searchRecycle, rows(s.searchRecycle).indexOf("SportShop Web")).performClick()
        val store = next(search, MerchOnlineActivity::class.java)
        assertEquals("SportShop Web", ActivityMerchOnlineBinding.bind(root(store)).titleText.text.toString())
    }

    @Test
    fun schoolFromItsDeepLinkListsItsInstituteAndBothOpenANewDonation() {
        val main = deepLink("prirovik://show_school?school_id=1")
        // The readiness check waits for the institute list, which only the server's reply fills.
        val school = loaded(main, SchoolActivity::class.java, "Scuola Primaria Giovanni Pascoli\nScuola primaria") { it.isRecycle.adapter!!.itemCount > 0 }
        val b = place(school)
        assertEquals("Tempo pieno, 15 classi", b.descriptionMerchText.text.toString())
        assertEquals(listOf("+39 051 890 1234"), rows(b.contactRecycle))
        assertEquals(listOf("Istituto Comprensivo 12 Bologna"), rows(b.isRecycle))
        b.buttonAction.performClick()
        // The school's button opens a donation to id 1 of type "school", and the institute's
        // button uses type "is".
        assertEquals(listOf(EditDonationActivity::class.java.name, 1, "school"), donationOf(school))

        row(b.isRecycle, 0).performClick()
        val inst = loaded(school, IstituteActivity::class.java, "Istituto Comprensivo 12 Bologna") { it.isRecycle.adapter!!.itemCount > 0 }
        val i = place(inst)
        assertEquals(listOf("Scuola Primaria Giovanni Pascoli", "Scuola Secondaria Guido Guinizelli"), rows(i.isRecycle))
        assertEquals(listOf("Via Irnerio 20", "Via Castiglione 80"), googleMap(inst, R.id.fragment_merch_map).markers.map { it.title })
        i.buttonAction.performClick()
        assertEquals(listOf(EditDonationActivity::class.java.name, 1, "is"), donationOf(inst))
    }


    @Test
    fun starAddsAndRemovesThePlace() {
        val main = deepLink("prirovik://show_school?school_id=2")
        val school = loaded(main, SchoolActivity::class.java, "Scuola Secondaria Guido Guinizelli\nScuola secondaria di primo grado")
        assertEquals(R.drawable.ic_star_border_black_24dp, star(school))
        place(school).prefFav.performClick()
        waitFor("the added favourite") { star(school) == R.drawable.ic_star_black_24dp }
        assertTrue("school 2" in favourites())
        place(school).prefFav.performClick()
        waitFor("the removed favourite") { star(school) == R.drawable.ic_star_border_black_24dp }
        // After the removal, seven favourites remain, the same count the favourites list shows at
        // login.
        assertEquals(7, favourites().size)
    }

    @Test
    fun inAnActiveSchoolGroupTheSchoolAffiliateOffersAnExpenseAndItsStarEditsTheGroupsFavourites() {
        val main = login()
        var map = openMap(main).first
        mapRow(map, 1).performClick()   // Cartoleria Scuola Viva, a school affiliate
        var aff = loaded(map, AffiliateActivity::class.java, "Cartoleria Scuola Viva")
        // Outside group mode, this school affiliate hides the action button and shows an outlined
        // star.
        assertEquals(View.GONE, place(aff).buttonAction.visibility)
        assertEquals(R.drawable.ic_star_border_black_24dp, star(aff))

        ActivityMainBinding.bind(root(main)).cardImageUser.performClick()
        // Row 1 of the avatar popup switches to the group.
        row((ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView, 1).performClick()   // Classe 3A Pascoli
        waitFor("group mode") { AppController.groupId == 1 }
        map = openMap(main).first
        mapRow(map, 1).performClick()
        aff = loaded(map, AffiliateActivity::class.java, "Cartoleria Scuola Viva")
        assertEquals(View.VISIBLE, place(aff).buttonAction.visibility)
        // In group mode the button shows, and the star is filled from the group's favourites.
        assertEquals(R.drawable.ic_star_black_24dp, star(aff))
        place(aff).prefFav.performClick()
        waitFor("the group's favourites") { star(aff) == R.drawable.ic_star_border_black_24dp }
        // Removing the star edits the group's favourites, leaving only school 1 and institute 1.
        assertEquals(listOf("school 1", "is 1"), favourites())
    }

    @Test
    fun favouritesListsThePlacesAndTheTrashRemovesTheOneTapped() {
        val list = favouritesList(login())
        // Each row's title_adapter must hold a single text.
        fun titles() = (0 until list.adapter!!.itemCount).map { text(row(list, it).findViewById(R.id.title_adapter)).single() }
        assertEquals(listOf("Forno Santo Stefano", "Palestra Fitness Reno", "Centro Estivo Giardini Margherita",
            "Scuola Primaria Giovanni Pascoli", "Istituto Comprensivo 12 Bologna", "LibriOnline", "Famiglia Bianchi"), titles())

        row(list, 2).findViewById<View>(R.id.image_trash).performClick()
        // Tapping the trash on row 2 removes that entry, and the list is awaited until it shrinks
        // to six.
        waitFor("the list without it") { list.adapter!!.itemCount == 6 }
        assertEquals(listOf("Forno Santo Stefano", "Palestra Fitness Reno", "Scuola Primaria Giovanni Pascoli",
            "Istituto Comprensivo 12 Bologna", "LibriOnline", "Famiglia Bianchi"), titles())
    }


    @Test
    fun aFavouriteWhosePlaceIsNotStoredLeavesTheTrashOnTheRowTapped() {
        val main = login()
        // Merchant 1 is deleted from Realm, so its favourite has no stored place and does not show
        // first in the list.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
            it.where(PrirovikMerchant::class.java).equalTo("merch_id", 1).findFirst()!!.deleteFromRealm()
        } }
        val list = favouritesList(main)
        assertEquals("Palestra Fitness Reno", text(row(list, 0).findViewById(R.id.title_adapter)).single())

        val open = openRealms()
        row(list, 1).findViewById<View>(R.id.image_trash).performClick()
        // The trash on row 1 must remove "aff 3", the place shown there, rather than an entry
        // shifted by the hidden favourite.
        waitFor("the tapped one removed") { "aff 3" !in favourites() }
        assertTrue("merch 1" in favourites() && "aff 1" in favourites())
        // Removing the favourite must leave the number of open Realm instances unchanged.
        assertEquals(open, openRealms())
    }

    @Test
    fun onlineStoresOpenAStoreWithItsDiscountsStarAndSite() {
        val main = login()
        val gone = unreachableLogo()
        ActivityMainBinding.bind(root(main)).onlineMerch.performClick()
        val online = next(main, OnlineMerchantsActivity::class.java)
        val list = ActivityOnlineMerchantsBinding.bind(root(online)).recycleMercho
        // The list is awaited until both stores arrive, and only then is the unreachable logo
        // checked as dropped.
        waitFor("the stores") { list.adapter!!.itemCount == 2 }
        assertDropped(gone)
        assertEquals(listOf("LibriOnline Libri ed e-book a casa tua", "SportShop Web Abbigliamento e attrezzatura sportiva"), rows(list))

        row(list, 0).performClick()
        val store = next(online, MerchOnlineActivity::class.java)
        val b = ActivityMerchOnlineBinding.bind(root(store))
        assertEquals("LibriOnline", b.titleText.text.toString())
        assertTrue(b.descriptionMerchText.text.startsWith("Ogni acquisto su LibriOnline"))
        // Online discounts are formatted as name, dash and then either a percentage or a fixed
        // amount.
        assertEquals(listOf("Libri - 4.00%", "E-book - 4.00%", "Audiolibri - 1.00 €"), rows(b.recycle))
        assertEquals(R.drawable.ic_star_black_24dp, star(store))
        b.goToSite.performClick()
        // The site control starts an intent whose data is the store's URL.
        assertEquals("https://www.libri-online.example/", shadowOf(store).nextStartedActivity.dataString)
    }
}
