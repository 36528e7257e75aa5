/*
 * Shows a list of online merchants, first from the local Realm store and then refreshed from the
 * network. onCreate fills the shared list from Realm, hands it to the adapter and calls
 * askForContents. On success the response is saved to Realm inside a transaction, and the same
 * list object is refilled from Realm, so the adapter, which holds that reference, shows new rows
 * after notifyDataSetChanged. A tapped row reaches clickMerchO and opens that merchant by its id.
 * The top bar buttons go home or open the help page, and the adapter's Realm is closed in
 * onDestroy.
 */
package it.prirovik.user.online_merch

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityOnlineMerchantsBinding
import it.prirovik.user.databinding.TopBarLayBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore
import it.prirovik.user.online_merch.adapter.AdapterMerchOnline
import it.prirovik.user.online_merch.adapter.ListnerMerchAdapter
import it.prirovik.user.utils.BaseNetworkActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

class OnlineMerchantsActivity : BaseNetworkActivity(), View.OnClickListener, ListnerMerchAdapter {

    companion object {
        /**
         * Page key passed to WebActivity when the help card is tapped.
         */
        val PAGE_NAME = "merch_online"
    }

    private lateinit var binding: ActivityOnlineMerchantsBinding
    private lateinit var topBarBinding: TopBarLayBinding
    /**
     * The adapter is given this same instance, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private val listMerchOnline = mutableListOf<PrirovikMerchantOnlineStore>()

    override fun clickMerchO(merchO: PrirovikMerchantOnlineStore) {
        MerchOnlineActivity.Companion.startActivity(this, merchO.mercho_id)
    }

    override fun askForContents() {
        createLoadingDialog()
        // The earlier request is disposed first, so an older response no longer refills the list.
        subscription?.dispose()
        subscription = ApiManager.service.getOnline()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null errors list counts as success. A non-empty list shows its first message,
                // or the generic string when error_msg is null.
                if (it.errors.orEmpty().isEmpty()) {
                    // destroy loading bar
                    dialog?.dismiss()

                    // make the transaction and save result
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    // updateConf gets the realm while the transaction is open. This instance is
                    // closed right after and is separate from the adapter's own.
                    SharedPrefUtils.updateConf(it.result, realm)
                    realm.commitTransaction()
                    realm.close()

                    // updating UI
                    it.result.updateCounter(this)
                    // The top bar is filled here after the save, and again in onResume.
                    GenericUtils.fillTopBar(this, topBarBinding.prirovikText, topBarBinding.nameUser, topBarBinding.userImage)
                    listMerchOnline.clear()
                    // Rows are reloaded from Realm, not taken from the response, so the list shows
                    // what was stored.
                    listMerchOnline.addAll(RealmUtils.getAllMerchOnline())
                    binding.recycleMercho.adapter?.notifyDataSetChanged()
                    updateImages()
                } else {
                    // show error message
                    createErrorDialog(it.errors!![0].error_msg ?: getString(R.string.error_on_retrive_data))
                }
            }) {
                // A stream error, such as a network failure, shows only the generic message.
                createErrorDialog(getString(R.string.error_on_retrive_data))
            }
    }

    /**
     * Callback from the base class that redraws every row.
     */
    override fun imageUpdated() {
        binding.recycleMercho.adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // A null view or any other id does nothing.
        when (v?.id) {
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnlineMerchantsBinding.inflate(layoutInflater)
        // The top bar is an included layout, so it is bound from its root view.
        topBarBinding = TopBarLayBinding.bind(binding.topLay.root)
        setContentView(binding.root)

        // recycle part
        binding.recycleMercho.layoutManager = LinearLayoutManager(this)
        // The list is filled before the adapter exists, so cached rows show while the request
        // runs.
        listMerchOnline.clear()
        listMerchOnline.addAll(RealmUtils.getAllMerchOnline())
        binding.recycleMercho.adapter = AdapterMerchOnline(listMerchOnline, this)

        topBarBinding.homeButton.setOnClickListener(this)
        topBarBinding.helpCard.setOnClickListener(this)

        // ask for online merchants
        askForContents()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, for example after leaving a merchant page.
        GenericUtils.fillTopBar(this, topBarBinding.prirovikText, topBarBinding.nameUser, topBarBinding.userImage)
    }

    override fun onDestroy() {
        (binding.recycleMercho.adapter as? AdapterMerchOnline)?.realm?.close()
        super.onDestroy()
    }
}
