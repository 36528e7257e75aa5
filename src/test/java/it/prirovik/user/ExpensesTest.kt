/*
 * Holds the helpers that both test classes use, followed by the expense tests. The helpers work
 * around Robolectric's paused main looper: they lay lists out by hand, idle the looper after a
 * spinner or tab change, start the activity a tap asked for, and wait until a screen's loading
 * dialog has gone. The expense tests cover the list, group mode, a member who only reads, the
 * new-expense form and its checks, a user without favourite affiliates, the affiliate shortcut,
 * selecting, saving and cancelling donacods, closing an expense, the edit round trip, and both
 * server and network errors.
 */
package it.prirovik.user

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.google.android.material.tabs.TabLayout
import it.prirovik.user.affiliate.AffiliateActivity
import it.prirovik.user.expenses.EditExpenseActivity
import it.prirovik.user.expenses.ExpenseManageActivity
import it.prirovik.user.expenses.ExpensesActivity
import it.prirovik.user.main.MainActivity
import it.prirovik.user.main.MainUserActivity
import it.prirovik.user.utils.ActionUtils
import it.prirovik.user.utils.BaseNetworkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

// Helpers shared with DonationsTest.

/** Lays a list out (the paused looper draws no frames) and returns its rows. */
fun rows(a: Activity, id: Int) = rows(a.findViewById<RecyclerView>(id))

/**
 * Measures and lays the list out at exactly 1080 by 9000 pixels, so the RecyclerView creates its
 * row views without a frame being drawn; only the rows that fit in that height are returned.
 */
fun rows(rv: RecyclerView): List<View> {
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 9000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

/**
 * Each row becomes the list of its shown, non-blank TextView texts, in view-tree order.
 */
fun AppTest.rowTexts(a: Activity, id: Int) = rows(a, id).map { text(it) }

fun Activity.view(id: Int): View = findViewById(id)

fun Activity.click(id: Int) = view(id).performClick()

fun Activity.selected(id: Int) = findViewById<Spinner>(id).selectedItem

fun Activity.error(id: Int) = findViewById<TextView>(id).error?.toString()

fun Activity.tv(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Returns the text of every adapter item, the unselected ones included.
 */
fun Activity.items(id: Int) = findViewById<Spinner>(id).let { s -> (0 until s.adapter.count).map { s.adapter.getItem(it).toString() } }

fun AppTest.select(a: Activity, id: Int, position: Int) {
    // After setSelection the main looper is idled, so any callbacks the selection posts run before
    // the test reads the screen.
    a.findViewById<Spinner>(id).setSelection(position)
    shadowOf(Looper.getMainLooper()).idle()
}

fun AppTest.tab(a: Activity, position: Int) {
    // Fails with a NullPointerException when the tab bar has no tab at that position.
    a.findViewById<TabLayout>(R.id.sliding_tabs).getTabAt(position)!!.select()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps the view and starts the activity the tap asked for. */
fun <T : Activity> AppTest.tap(from: Activity, id: Int, cls: Class<T>): T = from.click(id).let { next(from, cls) }

/**
 * When the dialog has no content view, this returns the string "null".
 */
fun AppTest.dialogText() = dialog().contentView?.text.toString()

/** Waits until the screen's loading dialog has gone (or given way to another dialog). */
fun AppTest.loaded(a: BaseNetworkActivity) = waitFor("${a.javaClass.simpleName} loaded") {
    // The screen counts as loaded when it has no dialog, when its dialog is hidden, or when the
    // dialog shows anything other than the download text, an error dialog included.
    a.dialog?.let { !it.isShowing || it.contentView?.text.toString() != a.getString(R.string.download_in_progress) } ?: true
}

/**
 * The my_donacods card on the home screen opens the user area.
 */
fun AppTest.myArea(main: MainActivity) = tap(main, R.id.my_donacods, MainUserActivity::class.java)

/** Opens a list from its card in the user area and waits for it to load. */
fun <T : BaseNetworkActivity> AppTest.listFromMyArea(main: MainActivity, card: Int, cls: Class<T>) = myArea(main).let { area ->
    area.click(card)
    // Returns the controller once the new screen has finished loading.
    started(shadowOf(area).nextStartedActivity, cls).also { loaded(it.get()) }
}

/** Opens the page of the list's first row and waits for it to load. */
fun <T : BaseNetworkActivity> AppTest.openFirstRow(list: Activity, id: Int, cls: Class<T>): T {
    // Taps the first laid-out row, then starts and waits for the page that the tap asked for.
    rows(list, id)[0].performClick()
    return next(list, cls).also { loaded(it) }
}

/** Switches the app to a group through the home's profile popup. */
fun AppTest.toGroup(main: MainActivity, name: String) {
    main.click(R.id.card_image_user)
    // Picks the first popup row whose first text starts with the name, so a name that is a prefix
    // of another group's name matches whichever comes first.
    rows(dialog().recyclerView).first { text(it)[0].startsWith(name) }.performClick()
    // The switch has happened once AppController.groupId is no longer null.
    waitFor("group mode") { AppController.groupId != null }
}

/**
 * Throws ClassCastException if the centre line's background is not a ColorDrawable.
 */
fun lineColour(row: View) = (row.findViewById<View>(R.id.line_center).background as ColorDrawable).color

/**
 * Joins each row's first two texts, the issuer and the amount, such as a name followed by "2.50
 * EUR".
 */
fun AppTest.emitters(man: Activity) = rowTexts(man, R.id.recycle_prirovik).map { it[0] + " " + it[1] }

/**
 * The donation and expense forms use the same ids for name, amount and create, so both share this
 * helper.
 */
fun fill(edit: Activity, name: String, amount: String) {
    edit.findViewById<TextView>(R.id.name_edit_text).text = name
    edit.findViewById<TextView>(R.id.amount_text).text = amount
    edit.click(R.id.button_create)
}

fun <T : Activity> AppTest.deepLink(main: MainActivity, link: String, cls: Class<T>): T {
    // The link is handled from the home screen, and the screen it starts must be of class cls.
    ActionUtils.manageAction(main, link)
    return next(main, cls)
}

class ExpensesTest : AppTest() {

    private fun expenses(main: MainActivity) = listFromMyArea(main, R.id.expense_card, ExpensesActivity::class.java)

    private fun openFirst(list: ExpensesActivity) = openFirstRow(list, R.id.recycle_exp, ExpenseManageActivity::class.java)

    @Test
    fun myExpensesAreListedARowOpensItsPageAndAddOpensANewOne() {
        val main = login()
        deepLink(main, "prirovik://show_expenses", ExpensesActivity::class.java)
        // The unreachable logo is stored after the deep-linked list has settled, so the list
        // opened next is the one that meets it and drops it.
        val gone = unreachableLogo()
        val list = expenses(main).get()
        assertDropped(gone)
        val rows = rowTexts(list, R.id.recycle_exp)
        assertEquals(listOf("Abbonamento palestra", "Abbonamento mensile"), rows[0].take(2))
        assertTrue(rows[0].containsAll(listOf("40.00 EUR", "Creata")))
        assertTrue(rows[1].containsAll(listOf("Corso di nuoto", "15.00 EUR", "Chiusa")))

        // a tap in the moment after a refresh, while the row's position is pending, opens nothing
        val second = rows(list, R.id.recycle_exp)[1]
        // Once the data is marked as changed, the rows' positions are pending until the next
        // layout, so a tap on a row laid out earlier opens nothing.
        list.findViewById<RecyclerView>(R.id.recycle_exp).adapter!!.notifyDataSetChanged()
        second.performClick()
        assertNull(shadowOf(list).peekNextStartedActivity())

        // Laid out again, the second row opens expense 2, carried as exp_item.
        rows(list, R.id.recycle_exp)[1].performClick()
        val page = shadowOf(list).nextStartedActivity
        assertEquals(ExpenseManageActivity::class.java.name, page.component!!.className)
        assertEquals(2, page.getIntExtra("exp_item", -1))
        tap(list, R.id.add_expense_button, EditExpenseActivity::class.java)
    }

    @Test
    fun inGroupModeTheListIsTheGroupsAndItsOwnerEditsWithTheGroupsAffiliates() {
        val main = login()
        toGroup(main, "Classe 3A Pascoli")
        val list = expenses(main).get()
        assertEquals(listOf("Kit cancelleria 3A"), rowTexts(list, R.id.recycle_exp).map { it[0] })
        val man = openFirst(list)
        // The owner of the group sees the tabs for assigning donacods.
        assertEquals(View.VISIBLE, man.view(R.id.sliding_tabs).visibility)
        assertEquals(listOf("Forno Santo Stefano 10.00 EUR"), emitters(man))

        // a scholastic active group lists its non-family favourite affiliate
        val edit = tap(list, R.id.add_expense_button, EditExpenseActivity::class.java)
        // The affiliate spinner always starts with its prompt item, followed by the affiliates on
        // offer.
        assertEquals(listOf("Seleziona un affiliato", "Cartoleria Scuola Viva"), edit.items(R.id.spinner_affiliation))
    }

    @Test
    fun aGroupMemberWhoIsNotTheOwnerOnlyReadsTheGroupsExpense() {
        // This user is a member of the group but not its owner.
        val main = login("giulia", "giulia2025")
        toGroup(main, "Classe 3A Pascoli")
        val man = openFirst(expenses(main).get())
        for (id in listOf(R.id.sliding_tabs, R.id.edit_button, R.id.close_button, R.id.button_save, R.id.button_cancel)) {
            // For a non-owner the tabs, the edit and close buttons and save and cancel are all
            // hidden.
            assertEquals(View.GONE, man.view(id).visibility)
        }
        assertEquals("Cartoleria Scuola Viva", man.tv(R.id.desc_text))
        assertEquals(listOf("SportShop Web 5.00 EUR"), emitters(man))
        rows(man, R.id.recycle_prirovik)[0].performClick()
        // A tap on a row changes nothing for a non-owner, so the count stays at 1.
        assertEquals("1", man.tv(R.id.ass_text))
    }

    @Test
    fun aNewExpenseIsSentOpensItsPageAndShowsInTheList() {
        val listCtl = expenses(login())
        val edit = tap(listCtl.get(), R.id.add_expense_button, EditExpenseActivity::class.java)
        assertEquals(listOf("Seleziona un affiliato", "Palestra Fitness Reno", "Centro Estivo Giardini Margherita"), edit.items(R.id.spinner_affiliation))
        // Choosing an affiliate fills its instructions and its product list.
        select(edit, R.id.spinner_affiliation, 2)
        assertEquals("Comunica il nome del bambino al momento dell'iscrizione.", edit.tv(R.id.text_instructions))
        assertEquals(listOf("Settimana di centro estivo", "Giornata singola"), edit.items(R.id.spinner_prod))
        select(edit, R.id.spinner_prod, 1)
        edit.findViewById<TextView>(R.id.desc_text).text = "Due settimane"
        fill(edit, "Centro luglio", "25")
        waitFor("the expense sent") { edit.isFinishing }

        val man = next(edit, ExpenseManageActivity::class.java).also { loaded(it) }
        assertEquals("Centro luglio", man.tv(R.id.title_text))
        assertEquals("Giornata singola", man.tv(R.id.prod_text))
        assertEquals("25.00 EUR", man.tv(R.id.value_to_reach))
        listCtl.pause().resume()
        loaded(listCtl.get())
        assertTrue(rowTexts(listCtl.get(), R.id.recycle_exp)[0].containsAll(listOf("Centro luglio", "Giornata singola", "25.00 EUR", "Creata")))
    }

    @Test
    fun theFormsOwnChecksAnswerBeforeAnythingIsSent() {
        val edit = tap(expenses(login()).get(), R.id.add_expense_button, EditExpenseActivity::class.java)
        // The checks run in this order: empty name, non-numeric amount, no affiliate chosen (shown
        // as a toast), then the affiliate's minimum amount.
        fill(edit, "", "")
        assertEquals("Il campo non può essere vuoto", edit.error(R.id.name_edit_text))
        fill(edit, "Centro luglio", "dieci")
        assertEquals("Valore non valido", edit.error(R.id.amount_text))
        fill(edit, "Centro luglio", "10")
        assertEquals("Seleziona un affiliato", toast())
        select(edit, R.id.spinner_affiliation, 2)
        fill(edit, "Centro luglio", "10")
        // 10 is below this affiliate's minimum of 20.00 and is refused.
        assertEquals("L'importo minimo per questo affiliato è 20.00 €", edit.error(R.id.amount_text))
    }

    @Test
    fun withoutFavouriteAffiliatesTheFormAsksForOneAndCloses() {
        // This user has no favourite affiliates, so the form shows a dialog at once, and OK closes
        // it.
        val edit = tap(expenses(login("luca", "luca2025")).get(), R.id.add_expense_button, EditExpenseActivity::class.java)
        assertEquals(edit.getString(R.string.add_fav), dialogText())
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(edit.isFinishing)
    }

    @Test
    fun anAffiliatesButtonOpensTheFormOnThatAffiliate() {
        val aff = deepLink(login(), "prirovik://show_affiliate?aff_id=3", AffiliateActivity::class.java)
        // Affiliate 3 comes preselected, together with its first product.
        val edit = tap(aff, R.id.button_action, EditExpenseActivity::class.java)
        assertEquals("Centro Estivo Giardini Margherita", edit.selected(R.id.spinner_affiliation))
        assertEquals("Settimana di centro estivo", edit.selected(R.id.spinner_prod))
        fill(edit, "Centro agosto", "120")
        waitFor("the expense sent") { edit.isFinishing }
        assertEquals("Centro agosto", next(edit, ExpenseManageActivity::class.java).also { loaded(it) }.tv(R.id.title_text))
    }

    @Test
    fun aTapMovesADonacodToTheSelectionSaveAssignsItAndCloseClosesTheExpense() {
        val listCtl = expenses(login())
        val gone = unreachableLogo()
        val man = openFirst(listCtl.get())
        assertDropped(gone)
        // With 32.50 missing from 40.00, 7.50 is already assigned.
        assertEquals("Mancano 32.50 EUR", man.tv(R.id.remaining_text))
        assertEquals(listOf("LibriOnline 2.50 EUR", "Supermercato Porta Galliera 10.00 EUR", "Forno Santo Stefano 5.00 EUR"), emitters(man))
        tab(man, 1)
        assertEquals(listOf("Libreria Due Torri 7.50 EUR"), emitters(man))
        tab(man, 0)

        rows(man, R.id.recycle_prirovik)[1].performClick()
        assertEquals("2", man.tv(R.id.ass_text))
        // Selecting the 10.00 row gives 7.50 + 10.00 = 17.50 assigned, leaving 40.00 - 17.50 =
        // 22.50.
        assertEquals("17.50 EUR", man.tv(R.id.value_text))
        assertEquals("Mancano 22.50 EUR", man.tv(R.id.remaining_text))
        assertTrue(rows(man, R.id.recycle_prirovik)[1].findViewById<CheckBox>(R.id.switch_sele).isChecked)
        // While a selection is unsaved, closing and switching to the second tab are both disabled.
        assertFalse(man.view(R.id.close_button).isEnabled)
        assertFalse((man.findViewById<TabLayout>(R.id.sliding_tabs).getChildAt(0) as ViewGroup).getChildAt(1).isEnabled)
        man.click(R.id.frame_del)
        assertEquals("Salva o annulla le modifiche prima di cambiare scheda", toast())

        man.click(R.id.button_save)
        waitFor("the saved selection") { man.view(R.id.close_button).isEnabled }
        // The delete frame is hidden once nothing is left unsaved.
        assertEquals(View.GONE, man.view(R.id.frame_del).visibility)
        assertEquals(listOf("LibriOnline 2.50 EUR", "Forno Santo Stefano 5.00 EUR"), emitters(man))
        tab(man, 1)
        // After the save, the second tab holds both assigned donacods; sorting makes the check
        // independent of their order.
        assertEquals(listOf("Supermercato Porta Galliera 10.00 EUR", "Libreria Due Torri 7.50 EUR").sorted(), emitters(man).sorted())

        man.click(R.id.close_button)
        waitFor("the closed expense") { man.view(R.id.close_button).visibility == View.GONE }
        // A closed expense hides the close button and the tabs.
        assertEquals(View.GONE, man.view(R.id.sliding_tabs).visibility)
        listCtl.pause().resume()
        loaded(listCtl.get())
        assertTrue(rowTexts(listCtl.get(), R.id.recycle_exp)[0].containsAll(listOf("Abbonamento palestra", "Chiusa")))
    }

    @Test
    fun cancelRestoresTheSavedSelectionAndAnAssignedRowCanBeTakenBack() {
        val man = openFirst(expenses(login()).get())
        rows(man, R.id.recycle_prirovik)[0].performClick()
        // Cancel drops the tapped row, restores the count of 1 and disables save.
        man.click(R.id.button_cancel)
        assertEquals("1", man.tv(R.id.ass_text))
        assertFalse(man.view(R.id.button_save).isEnabled)

        tab(man, 1)
        // On the second tab a tap takes the assigned row back, bringing the count to 0.
        rows(man, R.id.recycle_prirovik)[0].performClick()
        assertEquals("0", man.tv(R.id.ass_text))
        man.click(R.id.button_save)
        waitFor("the saved selection") { !man.view(R.id.button_save).isEnabled }
        assertEquals(emptyList<String>(), emitters(man))
        // With nothing assigned after the save, the second tab is empty and the expense cannot be
        // closed.
        assertFalse(man.view(R.id.close_button).isEnabled)
        tab(man, 0)
        // The returned donacod is offered again on the first tab.
        assertTrue(emitters(man).contains("Libreria Due Torri 7.50 EUR"))
    }

    @Test
    fun editingTheExpenseSendsItAndThePageReloads() {
        val man = openFirst(expenses(login()).get())
        man.click(R.id.edit_button)
        val request = shadowOf(man).nextStartedActivityForResult
        assertEquals(EditExpenseActivity.REQUEST_CODE, request.requestCode)
        val edit = started(request.intent, EditExpenseActivity::class.java).get()
        assertEquals("Salva", edit.tv(R.id.button_create))
        // The amount field shows the stored float as is ("40.0"), not formatted to two decimals.
        assertEquals("40.0", edit.tv(R.id.amount_text))
        assertEquals("Palestra Fitness Reno", edit.selected(R.id.spinner_affiliation))
        assertEquals("Abbonamento mensile", edit.selected(R.id.spinner_prod))

        // 5 is less than the 7.50 already assigned, so it is refused with expense_value_below.
        fill(edit, "Abbonamento palestra", "5")
        assertEquals(edit.getString(R.string.expense_value_below), edit.error(R.id.amount_text))
        fill(edit, "Abbonamento maggio", "12")
        waitFor("the expense sent") { edit.isFinishing }
        // The form's result code is handed back to the page, which reloads and shows the new
        // amount.
        shadowOf(man).receiveResult(request.intent, shadowOf(edit).resultCode, null)
        waitFor("the reload") { man.tv(R.id.value_to_reach) == "12.00 EUR" }
        assertEquals("Abbonamento maggio", man.tv(R.id.title_text))
        // only what fits the remaining 4.50 is offered
        assertEquals(listOf("LibriOnline 2.50 EUR"), emitters(man))
    }

    @Test
    fun aServerErrorShowsItsMessageAndANetworkErrorOffersARetry() {
        val main = login()
        // Expense 99 does not exist; the server's error is shown in a dialog, and OK closes the
        // page.
        val man = deepLink(main, "prirovik://show_expense?expense_id=99", ExpenseManageActivity::class.java).also { loaded(it) }
        assertEquals("The expense 99 does not exist", dialogText())
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(man.isFinishing)

        // With the server stopped, the list's request fails and the screen offers the generic
        // error, whose negative button closes the list.
        server.stop()
        val list = expenses(main).get()
        assertEquals(list.getString(R.string.error_on_get_contents), dialogText())
        dialog().getActionButton(DialogAction.NEGATIVE).performClick()
        assertTrue(list.isFinishing)
    }
}
