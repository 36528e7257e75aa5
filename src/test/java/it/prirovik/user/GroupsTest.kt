/*
 * Drives the app's user-area screens under Robolectric and checks what each one shows and sends
 * on. It covers the group list, the group page, the group editor, the profile, phone association
 * and picture picking, all reached from a logged-in home screen. The helpers chain together:
 * userArea opens the user area, groups and userCard click one card further and start the activity
 * that click recorded, and row, openPage, join and uploadPicture then act inside those screens.
 * Screens that return a result are started by hand from the recorded intent, and their result code
 * is fed back with receiveResult, so each helper must follow the click that recorded that intent.
 * Outcomes that depend on the server are awaited with waitFor rather than read at once.
 */
package it.prirovik.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import io.realm.Realm
import it.prirovik.user.groups.EditGroupActivity
import it.prirovik.user.groups.GroupManageActivity
import it.prirovik.user.groups.GroupsActivity
import it.prirovik.user.groups.adapter.AdapterGroups
import it.prirovik.user.main.MainActivity
import it.prirovik.user.main.MainGroupActivity
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.phone.PhoneActivity
import it.prirovik.user.photo.PictureActivity
import it.prirovik.user.user.UserActivity
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Groups, the group page, the profile, the phone number and the pictures, from the user area of the home screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupsTest : AppTest() {

    /**
     * Clicks change_button on the home screen and returns the MainGroupActivity that the click
     * started, as produced by next.
     */
    private fun userArea(main: MainActivity): MainGroupActivity {
        main.click(R.id.change_button)
        return next(main, MainGroupActivity::class.java)
    }

    /**
     * Logs in with the password made of the user name plus "2025" (for "luca" that is "luca2025").
     * Returns the controller, not the activity, so tests can pause and resume the list or recreate
     * it.
     */
    private fun groups(user: String): ActivityController<GroupsActivity> {
        val area = userArea(login(user, user + "2025"))
        area.click(R.id.group_card)
        // nextStartedActivity takes the recorded intent off Robolectric's queue, so this must run
        // right after the group_card click and before any other start is read.
        return started(shadowOf(area).nextStartedActivity, GroupsActivity::class.java)
    }

    private fun screen(a: Activity) = text(a.window.decorView)


    /**
     * Only children currently attached to the RecyclerView are searched. A row that is not laid
     * out is never found and waitFor times out.
     */
    private fun row(a: Activity, list: Int, name: String): View {
        val rv = a.findViewById<RecyclerView>(list)
        waitFor("the row $name") { (0 until rv.childCount).any { name in text(rv.getChildAt(it)) } }
        // Returns the first attached row whose texts include name exactly, once waitFor has seen
        // one.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { name in text(it) }
    }

    private fun openPage(list: GroupsActivity, name: String): GroupManageActivity {
        // Clicking a group row in recycle_fav is expected to start GroupManageActivity, which next
        // returns.
        row(list, R.id.recycle_fav, name).performClick()
        return next(list, GroupManageActivity::class.java)
    }

    /**
     * Yields null when the ImageView is empty or holds a drawable that is not a BitmapDrawable, so
     * width checks against null fail rather than throw.
     */
    private fun bitmapOf(a: Activity, id: Int) = (a.findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap

    /**
     * Opens the join dialog and types the code without confirming, so callers can check the
     * positive button's enabled state before pressing it.
     */
    private fun join(list: GroupsActivity, code: String): MaterialDialog {
        list.click(R.id.button_invite_group)
        // The dialog must carry an input field, otherwise the !! throws.
        return dialog().apply { inputEditText!!.setText(code) }
    }

    @Test
    fun groupsListShowsTheUsersGroupsAndJoinsOneWithACode() {
        val list = groups("luca").get()
        assertEquals(listOf("Famiglia Bianchi", "La famiglia di Giulia", "Membri: 2"), text(row(list, R.id.recycle_fav, "Famiglia Bianchi")))
        // Confirming the join sends PASCOLI3A25; the list then has to show Classe 3A Pascoli with
        // three members.
        join(list, "PASCOLI3A25").getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(text(row(list, R.id.recycle_fav, "Classe 3A Pascoli")).contains("Membri: 3"))

        // a row bound again to a group whose picture is not cached keeps no other group's picture
        val rv = list.findViewById<RecyclerView>(R.id.recycle_fav)
        // The holder is taken from the attached row so the same ImageView can be checked after
        // rebinding.
        val holder = rv.getChildViewHolder(row(list, R.id.recycle_fav, "Famiglia Bianchi"))
        val image = holder.itemView.findViewById<ImageView>(R.id.image)
        // Waiting for the first picture ensures a drawable is in place that a faulty rebind could
        // keep.
        waitFor("its picture") { image.drawable != null }
        val url = RealmUtils.getGroup(1)!!.g_pic!!.url
        // Deletes the cached bytes stored in Realm for group 1's picture URL, so the next bind
        // finds no cache entry for it.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { it.where(UrlBinRealm::class.java).equalTo("url", url).findFirst()?.deleteFromRealm() } }
        // Rebinds the same holder at the adapter position of the group with g_id 1, which
        // exercises the uncached path on a reused view.
        rv.adapter!!.bindViewHolder(holder, (rv.adapter as AdapterGroups).groupList.indexOfFirst { it.g_id == 1 })
        assertNull(image.drawable)
    }

    @Test
    fun joiningShowsTheFormsErrorForAShortCodeAndTheServersForAWrongOne() {
        val list = groups("luca").get()
        val form = join(list, "PASCOLI")
        // Seven characters keep the positive button disabled; the eight-character PASCOLI0 below
        // is long enough to be sent.
        assertFalse("7 characters are refused", form.getActionButton(DialogAction.POSITIVE).isEnabled)
        form.inputEditText!!.setText("PASCOLI0")
        form.getActionButton(DialogAction.POSITIVE).performClick()
        // `dialog() != form` makes sure the text is read from a new dialog showing the server's
        // message, not from the join form.
        waitFor("the server's error") { dialog() != form && dialogText() == "No group has the code \"PASCOLI0\"" }
        // A refused code must add no group to the list.
        assertFalse("Classe 3A Pascoli" in screen(list))
    }

    @Test
    fun aNewGroupIsAmongTheUsersGroups() {
        val controller = groups("luca")
        controller.get().click(R.id.button_group)
        val edit = next(controller.get(), EditGroupActivity::class.java)
        edit.findViewById<EditText>(R.id.name_edit_text).setText("Calcetto del giovedì")
        edit.findViewById<EditText>(R.id.desc_text).setText("Partita settimanale")
        edit.click(R.id.button_create)
        // The editor finishing is taken as the sign that the save completed.
        waitFor("the group saved") { edit.isFinishing }
        // Pausing and resuming the list is what makes the new group appear; the assertion relies
        // on the list being read again on resume.
        controller.pause().resume()
        // A freshly created group has only its creator, hence "Membri: 1".
        assertEquals(listOf("Calcetto del giovedì", "Partita settimanale", "Membri: 1"),
            text(row(controller.get(), R.id.recycle_fav, "Calcetto del giovedì")))
    }

    @Test
    fun pageFromTheListShowsTheGroupAndItsMembersAndSharesTheCode() {
        val page = openPage(groups("giulia").get(), "Classe 3A Pascoli")
        val shown = screen(page)
        listOf("Classe 3A Pascoli", "Scolastico", "Gruppo verificato dalla scuola", "PASCOLI3A25",
            "Genitori della classe 3A della scuola primaria Pascoli").forEach { assertTrue(it, it in shown) }
        row(page, R.id.recycle_user, "Mario Rossi")
        row(page, R.id.recycle_user, "Giulia Bianchi")
        // ass_text must agree with the two member rows found above.
        assertEquals("2", page.findViewById<TextView>(R.id.ass_text).text.toString())
        // The stored group picture is shown at its own width of 64, with no scaling applied.
        assertEquals(64, bitmapOf(page, R.id.image_group)?.width)
        // giulia is a member, not the owner
        assertEquals(View.GONE, page.findViewById<View>(R.id.edit_button).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.camera_image).visibility)

        page.click(R.id.button_invite)
        // The invite button starts a chooser wrapping the share intent, so the text is read from
        // EXTRA_INTENT.
        val chooser = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("PASCOLI3A25", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun ownerEditsTheActiveGroupFromItsPage() {
        val main = login()
        main.click(R.id.card_image_user)
        val popup = dialog().recyclerView
        // The popup is considered ready once its recycler holds three rows. The second row (index
        // 1) switches the active group to id 1.
        waitFor("the popup") { popup.childCount == 3 }
        popup.getChildAt(1).performClick()
        waitFor("group mode") { AppController.groupId == 1 }
        val area = userArea(main)
        area.click(R.id.group_card)
        val page = next(area, GroupManageActivity::class.java)
        page.click(R.id.edit_button)
        // The edit button starts the editor for a result, so the request intent is needed later to
        // hand the result back.
        val request = shadowOf(page).nextStartedActivityForResult
        val edit = started(request.intent, EditGroupActivity::class.java).get()
        assertEquals("Classe 3A Pascoli", edit.findViewById<EditText>(R.id.name_edit_text).text.toString())
        edit.findViewById<EditText>(R.id.name_edit_text).setText("Classe 4A Pascoli")
        edit.click(R.id.button_create)
        waitFor("the edit saved") { edit.isFinishing }
        // The editor's result code goes back to the page with no data intent. The new name must
        // then show without reopening the page.
        shadowOf(page).receiveResult(request.intent, shadowOf(edit).resultCode, null)
        assertTrue("Classe 4A Pascoli" in screen(page))
        // In group mode the title is the group name followed by "(proprietario)" for the owner.
        assertEquals("Classe 4A Pascoli (proprietario)", AppController.getTitleForPage(page))
    }

    @Test
    fun anEditedGroupKeepsItsMemberCountInTheList() {
        val controller = groups("giulia")
        // Giulia is the owner of Famiglia Bianchi, so its edit button is usable here.
        val page = openPage(controller.get(), "Famiglia Bianchi")
        page.click(R.id.edit_button)
        val edit = started(shadowOf(page).nextStartedActivityForResult.intent, EditGroupActivity::class.java).get()
        edit.findViewById<EditText>(R.id.name_edit_text).setText("Famiglia Bianchi Rossi")
        edit.click(R.id.button_create)
        waitFor("the edit saved") { edit.isFinishing }
        controller.pause().resume()
        // Renaming must not reset the member count of two shown in the list.
        assertTrue(text(row(controller.get(), R.id.recycle_fav, "Famiglia Bianchi Rossi")).contains("Membri: 2"))
    }

    /** A small PNG as a gallery would hand it over. */
    private fun pickedImage(): Uri {
        // Writes a 40×20 red PNG to the app cache and returns a file URI to it.
        val file = File(app.cacheDir, "picked.png")
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Picks [image] in the PictureActivity [from] asked for, and hands its result back. */
    private fun uploadPicture(from: Activity, image: Uri? = pickedImage()): PictureActivity {
        // Storage permissions are granted first, so PictureActivity goes straight to the chooser
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // from must have just started PictureActivity for a result, otherwise this request is null
        // or belongs to another screen.
        val request = shadowOf(from).nextStartedActivityForResult
        val picture = started(request.intent, PictureActivity::class.java).get()
        val chooser = shadowOf(picture).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        shadowOf(picture).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(image))
        waitFor("the upload") { picture.isFinishing }
        // Only the result code is passed back to from; the data intent is null.
        shadowOf(from).receiveResult(request.intent, shadowOf(picture).resultCode, null)
        return picture
    }

    @Test
    fun ownerChangesTheGroupsPicture() {
        val page = openPage(groups("mario").get(), "Classe 3A Pascoli")
        page.click(R.id.camera_image)
        uploadPicture(page)
        assertEquals(app.getString(R.string.photo_uploaded), toast())
        // fitted in 800 x 800
        waitFor("the new picture") { bitmapOf(page, R.id.image_group)?.let { it.width == 800 && it.height == 400 } == true }
    }

    @Test
    fun editGroupChecksTheNameAndTheFiscalCodeBeforeSending() {
        val controller = groups("luca")
        controller.get().click(R.id.button_group)
        val edit = next(controller.get(), EditGroupActivity::class.java)
        val name = edit.findViewById<EditText>(R.id.name_edit_text)
        val cf = edit.findViewById<EditText>(R.id.fiscal_code_text)
        edit.click(R.id.button_create)
        // An empty name is refused locally with a field error and nothing is sent.
        assertEquals(app.getString(R.string.field_cant_be_empty), name.error?.toString())
        name.setText("Coro")
        cf.setText("12345678901")
        edit.click(R.id.button_create)
        // "12345678901" has 11 characters and is refused for its length.
        assertEquals(app.getString(R.string.invalid_length), cf.error?.toString())
        // 61 characters pass the local checks with an empty fiscal code. The server then rejects
        // the name for exceeding 60, and the editor stays open.
        name.setText("x".repeat(61))
        cf.setText("")
        edit.click(R.id.button_create)
        waitFor("the server's error") { dialogText() == "The group name can have at most 60 characters" }
        assertFalse(edit.isFinishing)
    }

    // ------------------------------------------------------------------ profile, phone, picture

    private fun userCard(user: String, card: Int): ActivityController<out Activity> {
        val area = userArea(login(user, user + "2025"))
        area.click(card)
        val intent = shadowOf(area).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return started(intent, Class.forName(intent.component!!.className) as Class<Activity>)
    }

    @Test
    fun profileShowsNameFiscalCodePictureAndNumbers() {
        val profile = userCard("mario", R.id.user_card).get() as UserActivity
        val shown = screen(profile)
        assertTrue("Mario Rossi" in shown && "RSSMRA80A01A944S" in shown)
        assertEquals(64, bitmapOf(profile, R.id.image_user)?.width)
        // the only number can't be deleted
        assertEquals(View.GONE, row(profile, R.id.recycle_assoc_numbers, "+393331112233").findViewById<View>(R.id.delete_image).visibility)
        profile.click(R.id.button_assoc)
        // The add-number button leads to PhoneActivity.
        assertEquals(PhoneActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingANumberAsksFirstThenTheListFollowsTheServer() {
        val profile = userCard("giulia", R.id.user_card).get()
        val delete = row(profile, R.id.recycle_assoc_numbers, "+390516667788").findViewById<View>(R.id.delete_image)
        delete.performClick()
        // The delete icon first asks for confirmation. The negative button dismisses the dialog
        // without deleting, and a second tap asks again.
        assertEquals("Vuoi davvero eliminare il numero +390516667788?", dialogText())
        dialog().getActionButton(DialogAction.NEGATIVE).performClick()
        delete.performClick()
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        waitFor("the number gone") { "+390516667788" !in screen(profile) }
        assertEquals(View.GONE, row(profile, R.id.recycle_assoc_numbers, "+393404445566").findViewById<View>(R.id.delete_image).visibility)
    }

    /**
     * Prefix and number are typed into separate fields. The confirmation dialog joins them, so
     * "+39" and "3209998877" become "+393209998877".
     */
    private fun askCode(phone: Activity, prefix: String, number: String) {
        phone.findViewById<EditText>(R.id.phone_prefix).setText(prefix)
        phone.findViewById<EditText>(R.id.phone_edit).setText(number)
        phone.click(R.id.button_assoc)
    }

    /**
     * Confirms the request and waits until the verification field is visible, which marks the code
     * as sent.
     */
    private fun requestCode(phone: Activity) {
        askCode(phone, "+39", "3209998877")
        assertEquals("Il numero da associare è +393209998877", dialogText())
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        waitFor("the code field") { phone.findViewById<View>(R.id.verification_edit).isShown }
    }

    /** The pending request the app keeps: prefix_number_reqId_otp3_millis; otp_3 is the whole code here. */
    private fun pending() = SharedPrefUtils.getPhoneToAssoc(app)!!.split("_")

    @Test
    fun aPhoneNumberIsRequestedThenVerifiedWithTheCode() {
        val phone = userCard("mario", R.id.phone_card).get()
        requestCode(phone)
        val field = phone.findViewById<EditText>(R.id.verification_edit)
        // A wrong code is refused with a field error before anything is sent.
        field.setText("x")
        phone.click(R.id.button_validate)
        assertEquals(app.getString(R.string.wrong_verification_code), field.error?.toString())
        // Index 3 of the pending request is the expected code, as pending splits it.
        field.setText(pending()[3])
        phone.click(R.id.button_validate)
        waitFor("the success") { dialogText() == app.getString(R.string.number_assoc_with_success) }
        // The verified number is appended after the existing one, and the pending request is then
        // cleared.
        assertEquals(listOf("+393331112233", "+393209998877"), RealmUtils.getMyUser(app)!!.u_phonenumbers!!.map { it.up_phonen })
        assertNull(SharedPrefUtils.getPhoneToAssoc(app))
    }

    @Test
    fun aResendWaitsThirtySeconds() {
        val controller = userCard("mario", R.id.phone_card)
        requestCode(controller.get())
        val first = pending()
        controller.get().click(R.id.sms_text)
        // Before the wait has run out, tapping sms_text must not open the resend dialog.
        assertFalse(dialogText() == app.getString(R.string.send_sms_again))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // Thirty seconds of main-looper time bring the countdown to "00:00", but that alone does
        // not allow a resend.
        assertEquals("00:00", controller.get().findViewById<TextView>(R.id.countdown_text).text.toString())
        // The app times the wait with the wall clock (Calendar), which Robolectric's clock doesn't move:
        // the request is dated 30 s back and the screen rebuilt from it, as after a restart.
        SharedPrefUtils.setPhoneToAssoc(app, (first.dropLast(1) + (first[4].toLong() - 30_000).toString()).joinToString("_"))
        controller.recreate()
        controller.get().click(R.id.sms_text)
        assertEquals(app.getString(R.string.send_sms_again), dialogText())
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        // A resend is recognised by a new request id at index 2.
        waitFor("a new code") { pending()[2] != first[2] }
    }

    @Test
    fun aNumberAlreadyAssociatedIsRefused() {
        val phone = userCard("mario", R.id.phone_card).get()
        askCode(phone, "+39", "3331112233")
        // A number already on this account is refused locally with a toast and no confirmation
        // dialog.
        assertEquals(app.getString(R.string.you_have_already_associate_it), toast())
        askCode(phone, "+39", "3404445566")
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        waitFor("the server's refusal") { dialogText() == "This number is associated with another account" }
        // After the server's refusal the associate button is still shown, so the code field was
        // never reached.
        assertTrue(phone.findViewById<View>(R.id.button_assoc).isShown)
    }

    @Test
    fun aNewProfilePictureShowsOnTheProfile() {
        val profile = userCard("mario", R.id.user_card).get()
        // The value is taken before the upload and checked with assertDropped once the new picture
        // is shown.
        val gone = unreachableLogo()
        profile.click(R.id.camera_image)
        uploadPicture(profile)
        waitFor("the new picture") { bitmapOf(profile, R.id.image_user)?.let { it.width == 800 && it.height == 400 } == true }
        assertDropped(gone)
    }

    @Test
    fun pictureWithoutPermissionOrWithACancelledPickUploadsNothing() {
        val profile = userCard("mario", R.id.user_card).get()
        // Tapping the picture itself, not only camera_image, starts PictureActivity for a result.
        profile.click(R.id.image_user)
        val denied = started(shadowOf(profile).nextStartedActivityForResult.intent, PictureActivity::class.java).get()
        val asked = shadowOf(denied).lastRequestedPermission
        // Two denied results, one for each permission asked for, make PictureActivity show a toast
        // and finish.
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        assertEquals(app.getString(R.string.you_cant_take_photo), toast())
        assertTrue(denied.isFinishing)

        profile.click(R.id.image_user)
        // uploadPicture grants the permissions, so this attempt reaches the chooser, which then
        // returns no image.
        val picture = uploadPicture(profile, null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picture).resultCode)
        // A cancelled pick leaves the stored 64-wide picture in place.
        assertEquals(64, bitmapOf(profile, R.id.image_user)?.width)
    }
}
