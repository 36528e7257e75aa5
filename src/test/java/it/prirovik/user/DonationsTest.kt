/*
 * Runs the donation and donacod screens end to end against the replacement server: the list, the
 * new-donation form with its checks, the school and institute shortcuts, the server refusing a
 * donation, selecting donacods and closing a donation, the edit round trip, and the donacod
 * stories. Each test logs in fresh and then moves through the screens using the helpers defined at
 * the top of ExpensesTest.kt. The expected texts and amounts are those the server's data returns.
 */
package it.prirovik.user

import android.graphics.Color
import android.view.View
import android.widget.Spinner
import com.afollestad.materialdialogs.DialogAction
import it.prirovik.user.donacods.ListPrirovikActivity
import it.prirovik.user.donacods.SinglePrirovikActivity
import it.prirovik.user.donations.DonationManageActivity
import it.prirovik.user.donations.DonationsActivity
import it.prirovik.user.donations.EditDonationActivity
import it.prirovik.user.istitute.IstituteActivity
import it.prirovik.user.main.MainActivity
import it.prirovik.user.school.SchoolActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DonationsTest : AppTest() {

    /**
     * Returns the controller rather than the activity, so tests can pause and resume the list to
     * make it load again.
     */
    private fun donationsOf(main: MainActivity) = listFromMyArea(main, R.id.donations_card, DonationsActivity::class.java)

    /**
     * Taps the list's first row and waits for that donation's page to load.
     */
    private fun openFirst(list: DonationsActivity) = openFirstRow(list, R.id.recycle_donations, DonationManageActivity::class.java)

    @Test
    fun myDonationsAreListedARowOpensItsPageAndAddOpensANewOne() {
        val main = login()
        // The deep link only has to open the list screen; the list that is checked is the one
        // opened from the user area.
        deepLink(main, "prirovik://show_donations", DonationsActivity::class.java)
        val list = donationsOf(main).get()
        val rows = rowTexts(list, R.id.recycle_donations)
        // The first three texts of a row are, in order, its title, its description and its
        // recipient.
        assertEquals(listOf("Contributo gita", "Gita di fine anno al museo", "Scuola Primaria Giovanni Pascoli"), rows[0].take(3))
        assertTrue(rows[0].containsAll(listOf("50.00 EUR", "Creata")))
        assertTrue(rows[1].containsAll(listOf("Per la classe 3A", "Classe 3A Pascoli", "5.00 EUR", "Chiusa")))

        rows(list, R.id.recycle_donations)[1].performClick()
        val page = shadowOf(list).nextStartedActivity
        assertEquals(DonationManageActivity::class.java.name, page.component!!.className)
        // The second row carries don_id 2 in the intent that opens its page.
        assertEquals(2, page.getIntExtra("don_id", -1))
        // the form keeps no Realm instance open once it is closed
        val open = openRealms()
        list.click(R.id.add_donation_button)
        // The form is taken through pause, stop and destroy without being used, then the open
        // Realm count is compared with the count taken before.
        started(shadowOf(list).nextStartedActivity, EditDonationActivity::class.java).pause().stop().destroy()
        assertEquals(open, openRealms())
    }

    @Test
    fun aNewDonationGoesToTheChosenRecipientOpensItsPageAndShowsInTheList() {
        val listCtl = donationsOf(login())
        val edit = tap(listCtl.get(), R.id.add_donation_button, EditDonationActivity::class.java)
        // favourite school, institute and group, then the user's own group
        assertEquals(listOf("Scuola Primaria Giovanni Pascoli", "Istituto Comprensivo 12 Bologna", "Famiglia Bianchi", "Classe 3A Pascoli"),
            edit.items(R.id.spinner_to))
        // An empty name is refused before anything is sent.
        fill(edit, "", "5")
        assertEquals(edit.getString(R.string.field_cant_be_empty), edit.error(R.id.name_edit_text))
        // "5,5" uses a comma and is refused as an invalid value, whereas "12.5" is accepted below.
        fill(edit, "Per Giulia", "5,5")
        assertEquals(edit.getString(R.string.invalid_value), edit.error(R.id.amount_text))
        // Position 2 is the third recipient in the order asserted above.
        select(edit, R.id.spinner_to, 2)
        fill(edit, "Per Giulia", "12.5")
        // The form finishes once the server accepts the donation, then opens the new donation's
        // page.
        waitFor("the donation sent") { edit.isFinishing }

        val man = next(edit, DonationManageActivity::class.java).also { loaded(it) }
        assertEquals("Per Giulia", man.tv(R.id.title_text))
        assertEquals("Famiglia Bianchi", man.tv(R.id.desc_text))
        // An amount typed as "12.5" is shown with two decimals as "12.50 EUR".
        assertEquals("12.50 EUR", man.tv(R.id.value_to_reach))
        // Pausing and resuming the list makes it load again, and the new donation comes first.
        listCtl.pause().resume()
        loaded(listCtl.get())
        assertTrue(rowTexts(listCtl.get(), R.id.recycle_donations)[0].containsAll(listOf("Per Giulia", "Famiglia Bianchi", "12.50 EUR", "Creata")))
    }

    @Test
    fun theSchoolAndInstituteButtonsOpenTheFormOnThem() {
        val main = login()
        // School 2 is not a favourite, so the form puts it first and selects position 0.
        val school = deepLink(main, "prirovik://show_school?school_id=2", SchoolActivity::class.java)
        val forSchool = tap(school, R.id.button_action, EditDonationActivity::class.java)
        // not a favourite: listed first
        assertEquals("Scuola Secondaria Guido Guinizelli", forSchool.items(R.id.spinner_to)[0])
        assertEquals(0, forSchool.findViewById<Spinner>(R.id.spinner_to).selectedItemPosition)
        fill(forSchool, "Orchestra", "30")
        waitFor("the donation sent") { forSchool.isFinishing }
        assertEquals("Scuola Secondaria Guido Guinizelli", next(forSchool, DonationManageActivity::class.java).also { loaded(it) }.tv(R.id.desc_text))

        val institute = deepLink(main, "prirovik://show_institute?is_id=1", IstituteActivity::class.java)
        val forInstitute = tap(institute, R.id.button_action, EditDonationActivity::class.java)
        // The institute is already a favourite, so it is selected where it already stands in the
        // list.
        assertEquals("Istituto Comprensivo 12 Bologna", forInstitute.selected(R.id.spinner_to))
    }

    @Test
    fun theServersRefusalOfADonationToTheGroupItselfIsShownAndTheFormStays() {
        val main = login()
        // In group mode the group itself appears among the recipients; the server refuses it, the
        // error is shown in a dialog and the form stays open.
        toGroup(main, "Classe 3A Pascoli")
        val edit = tap(donationsOf(main).get(), R.id.add_donation_button, EditDonationActivity::class.java)
        val items = edit.items(R.id.spinner_to)
        select(edit, R.id.spinner_to, items.indexOf("Classe 3A Pascoli"))
        fill(edit, "A noi", "10")
        waitFor("the error") { dialogText() == "A group cannot donate to itself" }
        assertFalse(edit.isFinishing)
    }

    @Test
    fun aTapSelectsADonacodSaveAssignsItAndCloseHandsTheDonationOver() {
        val listCtl = donationsOf(login())
        val man = openFirst(listCtl.get())
        // Tab 0 lists the donacods that can be assigned, and tab 1 lists the one that is already
        // assigned.
        assertEquals(listOf("LibriOnline 2.50 EUR", "Supermercato Porta Galliera 10.00 EUR", "Forno Santo Stefano 5.00 EUR"), emitters(man))
        tab(man, 1)
        assertEquals(listOf("Libreria Due Torri 8.00 EUR"), emitters(man))
        tab(man, 0)

        rows(man, R.id.recycle_prirovik)[1].performClick()
        // Tapping the 10.00 row adds it to the assigned 8.00, giving 18.00.
        assertEquals("18.00 EUR", man.tv(R.id.value_text))
        man.click(R.id.frame_del)
        // Changing tabs while a selection is unsaved is refused with a toast.
        assertEquals(man.getString(R.string.save_before_change_tab), toast())
        man.click(R.id.button_cancel)
        // Cancel drops the unsaved row and restores the saved 8.00.
        assertEquals("8.00 EUR", man.tv(R.id.value_text))

        rows(man, R.id.recycle_prirovik)[1].performClick()
        man.click(R.id.button_save)
        // The close button is enabled again only once the save has been answered.
        waitFor("the saved selection") { man.view(R.id.close_button).isEnabled }
        assertEquals("2", man.tv(R.id.ass_text))
        // The row just assigned leaves the list of available donacods.
        assertEquals(listOf("LibriOnline 2.50 EUR", "Forno Santo Stefano 5.00 EUR"), emitters(man))

        man.click(R.id.close_button)
        waitFor("the closed donation") { man.view(R.id.close_button).visibility == View.GONE }
        assertEquals(View.GONE, man.view(R.id.sliding_tabs).visibility)
        // After the close, the tabs are hidden and both assigned donacods are listed; sorting
        // makes the check independent of their order.
        assertEquals(listOf("Libreria Due Torri 8.00 EUR", "Supermercato Porta Galliera 10.00 EUR").sorted(), emitters(man).sorted())
        listCtl.pause().resume()
        loaded(listCtl.get())
        assertTrue(rowTexts(listCtl.get(), R.id.recycle_donations)[0].containsAll(listOf("Contributo gita", "Chiusa")))
    }

    @Test
    fun editingTheDonationSendsItAndThePageReloads() {
        val man = openFirst(donationsOf(login()).get())
        man.click(R.id.edit_button)
        // The edit button starts the form for a result, so the request code and intent can be
        // passed back to the page below.
        val request = shadowOf(man).nextStartedActivityForResult
        assertEquals(EditDonationActivity.REQUEST_CODE, request.requestCode)
        val edit = started(request.intent, EditDonationActivity::class.java).get()
        // In edit mode the create button reads "Salva", and the form starts with the donation's
        // saved values.
        assertEquals("Salva", edit.tv(R.id.button_create))
        assertEquals("Gita di fine anno al museo", edit.tv(R.id.desc_text))
        assertEquals("Scuola Primaria Giovanni Pascoli", edit.selected(R.id.spinner_to))
        fill(edit, "Gita al museo", "60")
        waitFor("the donation sent") { edit.isFinishing }
        // The form's result code is handed back to the page, which reloads its data and shows the
        // new amount.
        shadowOf(man).receiveResult(request.intent, shadowOf(edit).resultCode, null)
        waitFor("the reload") { man.tv(R.id.value_to_reach) == "60.00 EUR" }
        assertEquals("Gita al museo", man.tv(R.id.title_text))
    }

    /**
     * Opens the story of the given row and returns each story line's texts together with the
     * colour of its centre line.
     */
    private fun story(list: ListPrirovikActivity, row: Int): List<Pair<List<String>, Int>> {
        rows(list, R.id.recycle_list_prirovik)[row].performClick()
        val story = next(list, SinglePrirovikActivity::class.java).also { loaded(it) }
        return rows(story, R.id.recycle_story).map { text(it) to lineColour(it) }
    }

    @Test
    fun myDonacodsAreListedAndARowOpensItsStoryColouredByType() {
        val list = tap(myArea(login()), R.id.my_prirovik_card, ListPrirovikActivity::class.java).also { loaded(it) }
        val rows = rowTexts(list, R.id.recycle_list_prirovik)
        // Each row is checked by its first two texts, the issuer and the amount.
        assertEquals(listOf("Libreria Due Torri 8.00 EUR", "Libreria Due Torri 7.50 EUR", "LibriOnline 2.50 EUR",
            "Supermercato Porta Galliera 10.00 EUR", "Forno Santo Stefano 5.00 EUR"), rows.map { it[0] + " " + it[1] })

        val story = story(list, 1)
        // The second text of each story line names the step: issued, associated, then spent.
        assertEquals(listOf("Emesso su richiesta", "Associato a", "Speso per"), story.map { it.first[1] })
        assertEquals("Libreria Due Torri", story[0].first[2])
        assertEquals("Mario Rossi", story[1].first[2])
        assertTrue(story[2].first.containsAll(listOf("Abbonamento mensile", "Famiglia: Palestra Fitness Reno")))
        // Each step type has its own line colour, so three steps give three distinct colours.
        assertEquals(listOf("#2196F3", "#FF9800", "#F44336").map { Color.parseColor(it) }, story.map { it.second })
    }

    @Test
    fun aGroupsDonacodStoryShowsTheDonationThatBroughtItAndTheGroup() {
        val main = login()
        toGroup(main, "Classe 3A Pascoli")
        val list = tap(myArea(main), R.id.my_prirovik_card, ListPrirovikActivity::class.java).also { loaded(it) }
        // In group mode the list holds the group's donacods rather than the user's own.
        assertEquals(listOf("Forno Santo Stefano 10.00 EUR", "SportShop Web 5.00 EUR"), rowTexts(list, R.id.recycle_list_prirovik).map { it[0] + " " + it[1] })

        val story = story(list, 0)
        // A donation to a group adds a "Donato a Gruppo" step followed by a line for the group,
        // each with its own colour.
        assertEquals(listOf("Emesso su richiesta", "Associato a", "Donato a Gruppo", "Classe 3A Pascoli"), story.map { it.first[1] })
        assertEquals("Giulia Bianchi", story[1].first[2])
        assertEquals(listOf("#E91E63", "#795548").map { Color.parseColor(it) }, story.drop(2).map { it.second })
    }

    @Test
    fun theStoryOfADonacodOfSomeoneElseShowsTheServersErrorAndOkCloses() {
        // Donacod 11 does not belong to this user; the server's error is shown in a dialog, and OK
        // closes the story.
        val story = deepLink(login(), "prirovik://show_prirovik_story?don_id=11", SinglePrirovikActivity::class.java).also { loaded(it) }
        assertEquals("The donacod 11 does not exist", dialogText())
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(story.isFinishing)
    }
}
