/*
 * Shows one online merchant's name, long description, cached image, favourite star and a
 * two-column grid of per-product discount labels, with buttons for home, a help page, the
 * favourite toggle and the merchant's site. onCreate reads the merchant id from the intent and
 * looks the record up in Realm; if it is missing, askForContents fetches the online data, stores
 * it, rereads the record and redraws. The favourite toggle shows a blocking progress dialog and
 * calls delete or add, depending on the locally stored state. It then saves the returned
 * favourites and redraws. Both requests run on the io scheduler and deliver results on the main
 * thread, so their callbacks touch views directly.
 */
package it.prirovik.user.online_merch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.GridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityMerchOnlineBinding
import it.prirovik.user.databinding.TopBarLayBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.merchant.adapter.AdapterDiscounts
import it.prirovik.user.model.bodyresp.AddFavourite
import it.prirovik.user.model.bodyresp.DeleteFavourite
import it.prirovik.user.model.realm.PrirovikMerchODep
import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore
import it.prirovik.user.model.realm.Prodc
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.BaseNetworkActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

class MerchOnlineActivity : BaseNetworkActivity(), View.OnClickListener {

    /**
     * Set in onCreate from the intent extra, or -1 when the extra is absent; it keys the merchant,
     * image and favourite lookups.
     */
    private var merchId = 0

    /**
     * Null until found in Realm or after a successful fetch; every reader uses safe calls, so a
     * null merchant leaves text blank and the grid empty.
     */
    private var merchO: PrirovikMerchantOnlineStore? = null

    /**
     * Held apart from the inherited subscription so a favourite request can be disposed on its
     * own, both on a new click and in onDestroy.
     */
    private var subscriptionFav: Disposable? = null

    private lateinit var binding: ActivityMerchOnlineBinding
    private lateinit var topBarBinding: TopBarLayBinding

    /**
     * The adapter keeps this same list, so updateView clears and refills it in place and then
     * notifies.
     */
    private val listDisc = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMerchOnlineBinding.inflate(layoutInflater)
        topBarBinding = TopBarLayBinding.bind(binding.topLay.root)
        setContentView(binding.root)
        merchId = intent.getIntExtra(MERCH_ID, -1)
        merchO = RealmUtils.getMerchO(merchId)
        topBarBinding.homeButton.setOnClickListener(this)
        binding.prefFav.setOnClickListener(this)
        topBarBinding.helpCard.setOnClickListener(this)
        binding.goToSite.setOnClickListener(this)
        // The network is asked only when there is no local record; otherwise the view is drawn
        // from the stored data at once.
        if (merchO == null) {
            askForContents()
        } else {
            updateView()
        }
    }

    override fun imageUpdated() {
        updateView()
    }

    override fun askForContents() {
        val observable = ApiManager.service.getOnline()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        subscription = (
            observable.subscribe(
                {
                    // A null errors list counts as success, the same as an empty one.
                    if ((it.errors ?: emptyList()).isEmpty()) {
                        dialog?.dismiss()
                        val realm = Realm.getDefaultInstance()
                        // The config update runs in one transaction that is committed before the
                        // instance closes, so the getMerchO call below can read the refreshed
                        // merchant.
                        realm.beginTransaction()
                        SharedPrefUtils.updateConf(it.result, realm)
                        realm.commitTransaction()
                        realm.close()
                        it.result.updateCounter(this)
                        GenericUtils.fillTopBar(
                            this,
                            topBarBinding.prirovikText,
                            topBarBinding.nameUser,
                            topBarBinding.userImage
                        )
                        // Reread after the store update; it stays null if the stored data has no
                        // merchant with this id.
                        merchO = RealmUtils.getMerchO(merchId)
                        updateView()
                        updateImages()
                    } else {
                        Toast.makeText(
                            this,
                            it.errors?.get(0)?.error_msg ?: getString(
                                R.string.error_on_get_details
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                },
                {
                    Toast.makeText(
                        this,
                        R.string.error_on_get_details,
                        Toast.LENGTH_LONG
                    ).show()
                }
            )
        )
    }

    private fun updateView() {
        binding.titleText.text = merchO?.mercho_name
        binding.descriptionMerchText.text = merchO?.mercho_desc_long
        // This instance serves the image lookup and is closed by the use block in the favourite
        // check below, so it must not be used after that check.
        val realm = Realm.getDefaultInstance()
        // Resolves this merchant's stored image URL, then finds the cached bitmap with that URL;
        // without one, the current image is kept.
        val urlImage = RealmUtils.getUrlObjFromRealm("mercho", merchId, realm)
        val objRealm = realm
            .where(UrlBinRealm::class.java)
            .equalTo(UrlBinRealm::url.name, urlImage)
            .findFirst()
        objRealm?.image?.let { binding.imageMerch.setImageBitmap(it) }
        if (realm.use { RealmUtils.isFavourite(it, merchId, "mercho") }) {
            binding.prefFav.setImageDrawable(
                AppCompatResources.getDrawable(
                    this,
                    R.drawable.ic_star_black_24dp
                )
            )
        } else {
            binding.prefFav.setImageDrawable(
                AppCompatResources.getDrawable(
                    this,
                    R.drawable.ic_star_border_black_24dp
                )
            )
        }
        // A fresh manager and adapter are set on each redraw, both holding listDisc.
        binding.recycle.layoutManager = GridLayoutManager(this, 2)
        binding.recycle.adapter = AdapterDiscounts(listDisc)
        listDisc.clear()
        // Each department gives one label per product. Departments with null products give none,
        // and a type other than "perc" or "flat" gives null, which is skipped. For example, a
        // "perc" department of value 10 with two products adds two "<name> - 10.00%" entries.
        merchO?.mercho_departments?.forEach {
            (it.prodc ?: emptyList()).forEach { prod ->
                generateStringProduc(prod, it)?.let { stringDepartment ->
                    listDisc.add(stringDepartment)
                }
            }
        }
        binding.recycle.adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Refills the top bar every time the activity returns to the foreground.
        GenericUtils.fillTopBar(
            this,
            topBarBinding.prirovikText,
            topBarBinding.nameUser,
            topBarBinding.userImage
        )
    }

    override fun onDestroy() {
        // Disposing first stops a pending favourite callback from touching views or the dialog of
        // a destroyed activity.
        subscriptionFav?.dispose()
        dialog?.dismiss()
        super.onDestroy()
    }

    private fun clickFav() {
        // The old dialog is dismissed before it is replaced, so none stays on screen without a
        // reference.
        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this)
            .progress(true, 0)
            .content(R.string.request_in_progress)
            .cancelable(false)
            .show()
        // Dropping a pending request means only the latest click's response updates the store and
        // view.
        subscriptionFav?.dispose()
        val realm = Realm.getDefaultInstance()
        // The locally stored state picks the call: an existing favourite is deleted, otherwise one
        // is added.
        var observable = if (realm.use { RealmUtils.isFavourite(it, merchId, "mercho") }) {
            ApiManager.service.deleteFavourite(DeleteFavourite(merchId, "mercho"))
        } else {
            ApiManager.service.addFavourite(AddFavourite(merchId, "mercho"))
        }
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        subscriptionFav = observable.subscribe(
            {
                if ((it.errors ?: emptyList()).isEmpty()) {
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    // The favourites and the counter are updated inside the same transaction; a
                    // null result skips both.
                    it.result?.let {favorites ->
                        SharedPrefUtils.updateFavourites(favorites, realm)
                    }
                    it.result?.updateCounter(this)
                    realm.commitTransaction()
                    realm.close()
                    dialog?.dismiss()
                    // The redraw reads the favourite state from Realm again, so the star follows
                    // what the server returned.
                    updateView()
                } else {
                    dialog?.dismiss()
                    Toast.makeText(
                        this,
                        it.errors!![0].error_msg ?: getString(
                            R.string.error_on_retrive_data
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
            },
            {
                dialog?.dismiss()
                Toast.makeText(this, R.string.error_on_get_contents_retry, Toast.LENGTH_LONG)
                    .show()
            }
        )
    }

    override fun onClick(v: View?) {
        // Dispatches on view id; go_to_site does nothing when the merchant or its URL is null.
        when (v?.id) {
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.pref_fav -> clickFav()
            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
            R.id.go_to_site -> {
                merchO?.mercho_url?.let { GenericUtils.openUrl(this, it) }
            }
        }
    }

    // Builds the discount label for a product: percentage or flat amount in euro
    private fun generateStringProduc(prod: Prodc, merchDep: PrirovikMerchODep): String? {
        return when {
            // String.format uses the default locale, so the decimal separator can vary; a value of
            // 12.5 gives "<name> - 12.50%" here and "<name> - 12.50 €" for "flat".
            merchDep.merchod_type == "perc" -> String.format(
                "%s - %.2f%%",
                prod.prodc_name,
                merchDep.merchod_value
            )
            merchDep.merchod_type == "flat" -> String.format(
                "%s - %.2f €",
                prod.prodc_name,
                merchDep.merchod_value
            )
            else -> null
        }
    }

    companion object {
        private const val PAGE_NAME = "merch_online"
        private const val MERCH_ID = "merch_id"

        /**
         * Puts the id under MERCH_ID, the key onCreate reads back with a default of -1.
         */
        fun startActivity(context: Context, id: Int) {
            val intent = Intent(context, MerchOnlineActivity::class.java)
            intent.putExtra(MERCH_ID, id)
            context.startActivity(intent)
        }
    }

}
