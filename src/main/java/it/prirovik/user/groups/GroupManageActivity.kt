/*
 * Shows one group that Realm holds under the id carried by the launching intent. askForContents
 * runs on every resume and after any successful result; it stores the group, fills the texts, the
 * picture and the owner-only controls, and refills the member list in place. Until that first load
 * the group field is null and onClick ignores taps, and when Realm has no such group the activity
 * finishes. Taps lead home, to the help page, to the edit form, to the picture upload (for a
 * result) or to sharing the invite code.
 */
package it.prirovik.user.groups

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import io.realm.Realm
import it.prirovik.user.AppController
import it.prirovik.user.R
import it.prirovik.user.databinding.ActivityGroupManageBinding
import it.prirovik.user.groups.adapter.AdapterUser
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.model.realm.UserRealm
import it.prirovik.user.photo.PictureActivity
import it.prirovik.user.utils.ActionUtils
import it.prirovik.user.utils.BaseNetworkActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

/**
 * Page of one group, read from Realm: its details, its invite code, its picture and its members.
 * Only the owner edits the group and changes its picture.
 */
class GroupManageActivity : BaseNetworkActivity(), View.OnClickListener {

    /**
     * startActivity is the entry point; it stores the id under GROUP_ID, which onCreate reads
     * back.
     */
    companion object {
        const val PAGE_NAME = "group"

        private const val GROUP_ID = "group_id"

        /**
         * onActivityResult checks this code to tell the picture upload apart from the other
         * results.
         */
        private const val REQUEST_UPDATE_PIC = 457

        fun startActivity(context: Context, groupId: Int) {
            val intent = Intent(context, GroupManageActivity::class.java)
            intent.putExtra(GROUP_ID, groupId)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityGroupManageBinding

    /**
     * Stays -1 when the intent carries no group id.
     */
    private var groupId = -1
    /**
     * Null until askForContents finds the group in Realm; onClick returns early while it is null.
     */
    private var group: PrirovikGroup? = null
    /**
     * AdapterUser keeps this same list, so askForContents must refill it in place rather than
     * assign a new one, or the adapter would keep showing the old members.
     */
    private val listUsers: MutableList<UserRealm> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        groupId = intent.getIntExtra(GROUP_ID, -1)

        binding.recycleUser.layoutManager = LinearLayoutManager(this)
        binding.recycleUser.adapter = AdapterUser(listUsers)

        // setOnClickListener also makes the image clickable; askForContents later sets isClickable
        // back from the owner check, so that check must run after these calls.
        binding.topLay.homeButton.setOnClickListener(this)
        binding.topLay.helpCard.setOnClickListener(this)
        binding.editButton.setOnClickListener(this)
        binding.cameraImage.setOnClickListener(this)
        binding.imageGroup.setOnClickListener(this)
        binding.buttonInvite.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser,
            binding.topLay.userImage)
        // Runs on every resume, so a return from the edit form or from another screen shows the
        // current Realm data.
        askForContents()
    }

    override fun askForContents() {
        // finish() returns Unit, so a missing group ends the activity and binds nothing.
        val group = RealmUtils.getGroup(groupId) ?: return finish()
        this.group = group
        // The active group is set again, so a change of name or status shows in every title.
        if (AppController.groupId == group.g_id) AppController.setAppAsGroup(this, group)
        // The owner is decided from the id that SharedPrefUtils.getId returns; the result drives
        // the edit button, the camera icon and whether the picture takes taps.
        val owner = group.isOwner(SharedPrefUtils.getId(this))

        binding.titleText.text = group.g_name
        binding.descText.text = group.g_desc
        binding.cfText.text = group.g_cf
        binding.codeText.text = group.g_code
        // Only the type "scholastic" gets the scholastic label and a visible status; any other
        // value, null included, gets the family label and hides the status.
        binding.typeGroupText.setText(if (group.g_type == "scholastic") R.string.scholastic else R.string.family)
        binding.statusGroup.visibility = if (group.g_type == "scholastic") View.VISIBLE else View.GONE
        // The readable message is preferred, and the raw status is used only when the message is
        // null.
        binding.statusGroup.text = group.g_scholastic_status_msg ?: group.g_scholastic_status
        // The layout's tot_text already says "members"; g_users holds them all for a member.
        binding.assText.text = (group.g_users?.size ?: group.g_count).toString()
        // A default Realm is opened only for the image lookup, and use closes it once the drawable
        // is built.
        binding.imageGroup.setImageDrawable(Realm.getDefaultInstance().use { RealmUtils.getGroupImageDraw(this, group.g_id, it) })
        binding.editButton.visibility = if (owner) View.VISIBLE else View.GONE
        // The camera icon always follows the edit button, so both appear only for the owner.
        binding.cameraImage.visibility = binding.editButton.visibility
        binding.imageGroup.isClickable = owner

        listUsers.clear()
        // A null g_users empties the list instead of keeping the previous members.
        listUsers.addAll(group.g_users ?: emptyList())
        binding.recycleUser.adapter?.notifyDataSetChanged()
    }

    override fun imageUpdated() {
        // Looks the picture up by groupId rather than through the group field, and rebinds the
        // member rows so their images are drawn again too.
        binding.imageGroup.setImageDrawable(Realm.getDefaultInstance().use { RealmUtils.getGroupImageDraw(this, groupId, it) })
        binding.recycleUser.adapter?.notifyDataSetChanged()
    }

    override fun onClick(view: View?) {
        val group = group ?: return
        when (view?.id) {
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
            // The last argument is true exactly when g_scholastic_status is null.
            R.id.edit_button -> EditGroupActivity.startActivityEditGroup(this, group.g_id, group.g_name,
                group.g_desc, group.g_cf, group.g_type, group.g_scholastic_status == null)
            // In practice only the owner reaches this branch, because the camera is hidden and the
            // picture is not clickable for anyone else.
            R.id.camera_image, R.id.image_group -> PictureActivity.uploadImageGroupWithResult(this,
                "group_pic", REQUEST_UPDATE_PIC, 800, 800, 50, group.g_id)
            R.id.button_invite -> ActionUtils.manageAction(this,
                "prirovik://share?share_text=" + Uri.encode(group.g_code ?: return))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit or upload leaves the page as it is.
        if (resultCode != Activity.RESULT_OK) return
        // The edit and the upload have already saved the group in Realm.
        askForContents()
        // Only the picture upload also calls updateImages; an edit result only reloads the
        // contents.
        if (requestCode == REQUEST_UPDATE_PIC) updateImages()
    }
}
