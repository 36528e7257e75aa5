/*
 * Main hub screen: onCreate inflates the layout, binds the included top bar, registers this
 * activity as click listener for the cards and the top bar buttons, then prepares and loads the
 * news list for PAGE_NAME. onResume refreshes the top bar every time the screen returns, picking
 * user or group data depending on AppController.isAppUser(). onClick routes each card to its
 * destination by view id.
 */
package it.prirovik.user.main

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.zxing.integration.android.IntentIntegrator

import io.realm.Realm

import it.prirovik.user.AppController
import it.prirovik.user.R
import it.prirovik.user.databinding.ActivityMainUserBinding
import it.prirovik.user.databinding.TopBarLayBinding
import it.prirovik.user.donacods.ListPrirovikActivity
import it.prirovik.user.donations.DonationsActivity
import it.prirovik.user.expenses.ExpensesActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

class MainUserActivity : BaseMainActivity(), View.OnClickListener {

    private lateinit var binding: ActivityMainUserBinding

    private lateinit var topBarBinding : TopBarLayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainUserBinding.inflate(layoutInflater)

        // Init top bar to have a reference
        topBarBinding = TopBarLayBinding.bind(binding.topLay.root)

        setContentView(binding.root)

        topBarBinding.homeButton.setOnClickListener(this)
        binding.myPrirovikCard.setOnClickListener(this)

        binding.scanQrCard.setOnClickListener(this)

        binding.expenseCard.setOnClickListener(this)

        binding.donationsCard.setOnClickListener(this)

        topBarBinding.helpCard.setOnClickListener(this)

        // initRecycleNews runs before updateNews; both come from BaseMainActivity.
        initRecycleNews()

        // The same PAGE_NAME is passed to WebActivity by the help card, so the news and the help
        // page share one key.
        updateNews(PAGE_NAME)
    }

    override fun onResume() {
        super.onResume()

        // Done in onResume, not onCreate, so values changed in other screens show up when the user
        // comes back here.
        topBarBinding.prirovikText.text = SharedPrefUtils.getPrirovikTotalText(this)

        // One Realm instance serves either image lookup and is closed at the end of this method.
        val realm = Realm.getDefaultInstance()

        if (AppController.isAppUser()) {
            topBarBinding.nameUser.text = AppController.getTitleForPage(this)
            // The scan card image is enabled only for app users, matching the guard in onClick.
            GenericUtils.activeDeactive(binding.scanQrCardImage, true)

            topBarBinding.userImage.setImageDrawable(RealmUtils.getUserImageDraw(this, SharedPrefUtils.getId(this), realm))
        } else {
            topBarBinding.nameUser.text = AppController.getTitleForPage(this)
            GenericUtils.activeDeactive(binding.scanQrCardImage, false)

            // If groupId is null, the top bar image is left unchanged.
            AppController.groupId?.run {
                topBarBinding.userImage.setImageDrawable(RealmUtils.getGroupImageDraw(this@MainUserActivity, this, realm))
            }
        }
        realm.close()
    }

    override fun onClick(p0: View?) {

        // A null view gives a null id, which matches no branch, so nothing happens.
        when (p0?.id) {

            R.id.expense_card -> {
                startActivity(Intent(this, ExpensesActivity::class.java))
            }
            R.id.donations_card -> {
                startActivity(Intent(this, DonationsActivity::class.java))
            }
            R.id.home_button -> {
                MainActivity.startMainActivity(this)
            }
            R.id.my_prirovik_card -> {
                startActivity(Intent(this, ListPrirovikActivity::class.java))
            }
            R.id.scan_qr_card -> {
                // For non-app users, tapping the scan card does nothing.
                if (AppController.isAppUser()) {
                    IntentIntegrator(this).initiateScan()
                }
            }
            R.id.help_card -> {
                WebActivity.startActivityForPage(this, PAGE_NAME)
            }
        }
    }

    companion object {
        const val PAGE_NAME = "work"
    }
}
