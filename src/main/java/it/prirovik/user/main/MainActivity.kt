/*
 * Home screen that shows the current identity (the user or one of their groups) and lets the user
 * switch between them or log out. Tapping the card image builds a popup from the Realm groups, and
 * clickPos maps the chosen row back to user, group or logout. A switch fetches favourites from the
 * API, writes them to Realm, changes the AppController mode and then refreshes the view. One
 * subscription field is shared by every request, and one dialog field holds whichever dialog is on
 * screen.
 */
package it.prirovik.user.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.prirovik.user.AppController
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityMainBinding
import it.prirovik.user.map.MapActivity
import it.prirovik.user.model.ConfigResult
import it.prirovik.user.model.bodyresp.BaseParamToSend
import it.prirovik.user.model.bodyresp.TokenParamToSend
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.online_merch.OnlineMerchantsActivity
import it.prirovik.user.phone.PhoneActivity
import it.prirovik.user.start.StartActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils

class MainActivity : BaseMainActivity(), View.OnClickListener, PopupItemInterface {

    companion object {
        private const val PAGE_NAME = "home"

        /**
         * The two flags clear the existing task, so this activity becomes the only one in the back
         * stack; NEW_TASK also lets a non-activity context start it.
         */
        fun startMainActivity(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityMainBinding

    /**
     * Holds the popup, loading or error dialog; each place that shows a new one dismisses the
     * previous one first, so at most one is kept here.
     */
    var dialog: MaterialDialog? = null
    /**
     * Shared by fbTokenSend and both favourites fetches: starting one disposes whichever request
     * is still running, and onDestroy disposes the last one.
     */
    private var subscription: Disposable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        fbTokenSend()

        binding.myDonacods.setOnClickListener(this)
        binding.placeButton.setOnClickListener(this)
        binding.onlineMerch.setOnClickListener(this)
        binding.changeButton.setOnClickListener(this)
        binding.cardImageUser.setOnClickListener(this)


        initRecycleNews()
    }

    override fun onResume() {
        super.onResume()
        updateHomeView()
        // Runs after the view refresh, so the home screen is already up to date if PhoneActivity
        // is started on top of it.
        reOpenActivity()
    }

    override fun onDestroy() {
        subscription?.dispose()
        super.onDestroy()
    }

    private fun reOpenActivity() {
        // Reopens PhoneActivity only when it was the last activity stored; the value is cleared in
        // every case, so each stored value triggers the redirect at most once.
        if (SharedPrefUtils.getLastActivityOpen(this) == PhoneActivity::class.java.name) {
            PhoneActivity.startActivity(this)
        }
        SharedPrefUtils.setLastActivityOpen(this, null)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.change_button -> {
                startActivity(Intent(this, MainGroupActivity::class.java))
            }
            R.id.my_donacods -> {
                startActivity(Intent(this, MainUserActivity::class.java))
            }
            R.id.place_button -> {
                startActivity(Intent(this, MapActivity::class.java))
            }
            R.id.online_merch -> {
                // In group mode the tap does nothing, matching updateHomeView, which deactivates
                // the merchant image outside user mode.
                if (AppController.isAppUser()) {
                    startActivity(Intent(this, OnlineMerchantsActivity::class.java))
                }
            }
            R.id.card_image_user -> {
                // Popup rows are built in a fixed order that clickPos depends on: the user first,
                // then the groups in getAllUserGroups order, then logout. With two groups, that
                // gives rows 0 user, 1 and 2 groups, 3 logout.
                val groups: List<PrirovikGroup> = RealmUtils.getAllUserGroups(this)
                val items: ArrayList<String> = ArrayList()
                val builder = MaterialDialog.Builder(this@MainActivity)
                val imageList: ArrayList<PopupItem> = ArrayList()

                val realm = Realm.getDefaultInstance()

                val userName = String.format("%s %s", SharedPrefUtils.getName(this@MainActivity), SharedPrefUtils.getSurname(this@MainActivity))
                items.add(userName)
                val draw = RealmUtils.getUserImageDraw(this@MainActivity, SharedPrefUtils.getId(this@MainActivity), realm)
                imageList.add(PopupItem(userName, draw))


                for (group in groups) {

                    val id = SharedPrefUtils.getId(this@MainActivity)
                    var groupName = group.g_name

                    // Owners get a suffix built from the owner string, so the label reads as name
                    // (owner).
                    if (group.isOwner(id)) {
                        groupName = String.format("%s (%s)", groupName, getString(R.string.owner))
                    }

                    items.add(groupName ?: "...")

                    val rawDraw = RealmUtils.getGroupImageDraw(this@MainActivity, group.g_id, realm)
                    imageList.add(PopupItem(groupName, rawDraw))
                }
                imageList.add(PopupItem(getString(R.string.logout), null))

                builder.adapter(AdapterPopup(imageList, this), LinearLayoutManager(this))

                // The drawables are already loaded, so the Realm instance opened for this popup
                // can be closed before the dialog is shown.
                realm.close()
                dialog?.dismiss()
                dialog = builder.show()
            }
        }
    }


    /**
     * Maps the popup row back to an action by reading the group list again: 0 selects the user, 1
     * to groups.size selects groups[pos - 1], and anything larger logs out. With two groups, pos 2
     * selects the second group and pos 3 logs out.
     */
    override fun clickPos(pos: Int) {
        val groups = RealmUtils.getAllUserGroups(this)

        if (pos == 0) {
            getFavouritesUser()
        } else if (pos <= groups.size) {
            getFavouritesGroup(groups[pos - 1])
        } else {
            doLogout()
        }
        dialog?.dismiss()
    }

    private fun doLogout() {
        // Both callbacks run executeLogout, so the local logout happens whether or not the server
        // call succeeds.
        ApiManager.service.sendLogout(BaseParamToSend("app_logout")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            executeLogout()
            Log.i("LOGOUT", "logout avenuto")

        }, {
            executeLogout()
            Log.e("LOGOUT", "logout non riuscito")
        })
    }

    private fun executeLogout() {
        // Clears the stored credentials and phone association and returns to user mode before
        // StartActivity is opened and this activity is finished.
        SharedPrefUtils.setPassword(this, null)
        SharedPrefUtils.setUsername(this, null)
        SharedPrefUtils.setPhoneToAssoc(this, null)
        AppController.setAppAsUser()

        startActivity(Intent(this, StartActivity::class.java))
        finish()
    }


    private fun fbTokenSend() {
        subscription?.dispose()
        // There is no observeOn because both callbacks only log, so they do not need the main
        // thread.
        subscription = ApiManager.service.sendFbToken(TokenParamToSend("")).subscribeOn(Schedulers.io())
                .subscribe({
                    Log.i("FB_TOKEN", "send")
                }, {
                    Log.e("FB_TOKEN", "error on sending")
                })
    }

    private fun getFavouritesGroup(groupSel: PrirovikGroup) {
        createLoadingChangeGroup()

        subscription?.dispose()
        subscription = ApiManager.service.getFavourites(BaseParamToSend("get_favourites", groupSel.g_id)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    dialog?.dismiss()

                    // A null error list counts as success. setAppAsGroup runs before
                    // updateHomeView because the view reads the AppController mode to pick the
                    // title and image.
                    if ((value.errors ?: listOf()).isEmpty()) {
                        value.result?.updateCounter(this)
                        AppController.setAppAsGroup(this, groupSel)
                        updateFavourites(value.result)
                        updateHomeView()

                    } else {
                        // This branch is reached only when the list is non-empty, so the first
                        // error is shown; its message falls back to the generic string when it is
                        // null.
                        val errorMsg = value.errors!![0].error_msg ?: getString(R.string.error_on_retrive_data)
                        createErrorSwitch(errorMsg)
                    }

                }, {
                    createErrorSwitch()

                })
    }

    /**
     * The default text is used when the request itself fails rather than returning errors.
     */
    private fun createErrorSwitch(err: String = getString(R.string.error_on_retrive_data)) {
        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this).content(err).show()
    }


    private fun getFavouritesUser() {
        createLoadingChangeUser()

        subscription?.dispose()
        subscription = ApiManager.service.getFavourites(BaseParamToSend("get_favourites")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    dialog?.dismiss()
                    if ((value.errors ?: listOf()).isEmpty()) {
                        value.result?.updateCounter(this)
                        updateFavourites(value.result)
                        // The user variant switches mode after storing favourites, but still
                        // before the view refresh that depends on it.
                        AppController.setAppAsUser()
                        updateHomeView()

                    } else {
                        val errorMsg = value.errors!![0].error_msg ?: getString(R.string.error_on_retrive_data)
                        createErrorSwitch(errorMsg)
                    }
                }, {
                    dialog?.dismiss()
                    createErrorSwitch()

                })
    }

    private fun updateFavourites(result: ConfigResult?) {
        if (result != null)
            // A null result skips the write and leaves the earlier favourites in place. Otherwise
            // they are written in one transaction, and use closes the Realm instance afterwards.
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction { SharedPrefUtils.updateFavourites(result, it) } }
    }

    private fun createLoadingChangeUser() {
        dialog?.dismiss()
        // Shows an indeterminate, non-cancelable progress dialog, so it stays until the request
        // callback dismisses it.
        dialog = MaterialDialog.Builder(this)
                .content(R.string.retrieve_user_data).progress(true, 100).cancelable(false).show()
    }

    private fun createLoadingChangeGroup() {
        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this)
                .content(R.string.retrieve_group_data).progress(true, 100).cancelable(false).show()
    }


    /**
     * Always refreshes the total text. In user mode it shows the user image and enables the
     * merchant image. In group mode it sets the group image only when groupId is non-null,
     * otherwise the previous image stays, and it disables the merchant image.
     */
    private fun updateHomeView() {
        binding.prirovikTotText.text = SharedPrefUtils.getPrirovikTotalText(this)
        val realm = Realm.getDefaultInstance()
        if (AppController.isAppUser()) {
            binding.welcome.text = AppController.getTitleForPage(this)
            binding.imageUser.setImageDrawable(RealmUtils.getUserImageDraw(this, SharedPrefUtils.getId(this), realm))
            GenericUtils.activeDeactive(binding.merchImage, true)
        } else {
            binding.welcome.text = AppController.getTitleForPage(this)
            val groupId = AppController.groupId
            if (groupId != null)
                binding.imageUser.setImageDrawable(RealmUtils.getGroupImageDraw(this, groupId, realm))
            GenericUtils.activeDeactive(binding.merchImage, false)
        }
        realm.close()

        // Loads news for the home page key after the identity views are updated.
        updateNews(PAGE_NAME)
    }
}
