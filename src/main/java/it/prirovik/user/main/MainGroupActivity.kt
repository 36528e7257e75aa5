/*
 * Home screen for group mode: it links a top bar and four cards to other screens and shows a news
 * list for this page. onCreate inflates the layout, binds the top bar to the included view, and
 * makes this activity the one click listener for all six controls. It then sets up and loads news
 * keyed by PAGE_NAME. onResume refreshes the top bar and card states each time the screen returns,
 * and onClick picks a destination by view id.
 */
package it.prirovik.user.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import io.realm.Realm
import it.prirovik.user.AppController
import it.prirovik.user.R
import it.prirovik.user.databinding.ActivityMainGroupBinding
import it.prirovik.user.databinding.TopBarLayBinding
import it.prirovik.user.favourites.FavouritesActivity
import it.prirovik.user.groups.GroupManageActivity
import it.prirovik.user.groups.GroupsActivity
import it.prirovik.user.phone.PhoneActivity
import it.prirovik.user.user.UserActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

class MainGroupActivity : BaseMainActivity(), View.OnClickListener {

    private lateinit var binding: ActivityMainGroupBinding
    private lateinit var topBarBinding: TopBarLayBinding


    companion object {
        /**
         * Same key for the news list and for the help page, so both show content for one page.
         */
        const val PAGE_NAME = "user"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainGroupBinding.inflate(layoutInflater)
        // Binds to a view inside the already inflated layout, so it must come after inflate.
        topBarBinding = TopBarLayBinding.bind(binding.topLay.root)
        setContentView(binding.root)

        topBarBinding.homeButton.setOnClickListener(this)
        binding.myFavCard.setOnClickListener(this)
        binding.userCard.setOnClickListener(this)
        binding.groupCard.setOnClickListener(this)
        binding.phoneCard.setOnClickListener(this)
        topBarBinding.helpCard.setOnClickListener(this)

        initRecycleNews()
        updateNews(PAGE_NAME)
    }

    override fun onResume() {
        super.onResume()
        topBarBinding.prirovikText.text = SharedPrefUtils.getPrirovikTotalText(this)
        // A fresh Realm is opened on each resume and closed at the end of it, after the images
        // have been read from it.
        val realm = Realm.getDefaultInstance()
        if(AppController.isAppUser()){
            topBarBinding.nameUser.text = AppController.getTitleForPage(this)
            topBarBinding.userImage.setImageDrawable(RealmUtils.getUserImageDraw(this, SharedPrefUtils.getId(this), realm))
            // App users get both cards enabled; other users get both disabled, which matches the
            // clicks onClick ignores for them.
            GenericUtils.activeDeactive(binding.userCardImage, true)
            GenericUtils.activeDeactive(binding.phoneCardImage, true)
        }else{
            topBarBinding.nameUser.text = AppController.getTitleForPage(this)
            // If there is no group id, the top bar image keeps whatever it showed before.
            AppController.groupId?.let {
                topBarBinding.userImage.setImageDrawable(RealmUtils.getGroupImageDraw(this, it, realm))
            }
            GenericUtils.activeDeactive(binding.userCardImage, false)
            GenericUtils.activeDeactive(binding.phoneCardImage, false)

        }
        realm.close()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            // For users who are not app users, tapping the phone or user card does nothing.
            R.id.phone_card -> if(AppController.isAppUser())
                PhoneActivity.startActivity(this)
            R.id.user_card -> if (AppController.isAppUser()){
                UserActivity.startActivity(this)
            }
            // With a group id set, it opens that group's management screen; with none, it opens
            // the group list.
            R.id.group_card -> if(AppController.groupId != null) {
                GroupManageActivity.startActivity(this, AppController.groupId!!)
            } else {
                startActivity(Intent(this, GroupsActivity::class.java))
            }
            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.my_fav_card -> startActivity(Intent(this, FavouritesActivity::class.java))
        }
    }

}
