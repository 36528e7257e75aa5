/*
 * Shows one affiliate's detail page: name, description, product names in a two-column grid,
 * contacts, a favourite star and a map. onCreate reads the ids and coordinates from the intent and
 * renders the affiliate already cached in Realm. askContent then fetches fresh data, stores the
 * affiliate back in Realm and redraws through updateView, which also refreshes the star and calls
 * updateMapPoints. Map drawing needs mMap, which onMapReady sets whenever the map finishes
 * loading. clickFav toggles the favourite on the server and, on success, writes the result to
 * Realm inside one transaction before redrawing.
 */
package it.prirovik.user.affiliate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.prirovik.user.AppController
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityPlaceBinding
import it.prirovik.user.expenses.EditExpenseActivity
import it.prirovik.user.main.MainActivity
import it.prirovik.user.merchant.adapter.AdapterContacts
import it.prirovik.user.merchant.adapter.AdapterDiscounts
import it.prirovik.user.model.AffSingleParamToSend
import it.prirovik.user.model.bodyresp.AddFavourite
import it.prirovik.user.model.bodyresp.DeleteFavourite
import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

/**
 * Acts as its own click listener for the toolbar, favourite and action buttons, and as the
 * callback that receives the loaded map.
 */
class AffiliateActivity : AppCompatActivity(), View.OnClickListener, OnMapReadyCallback {

    private lateinit var binding: ActivityPlaceBinding

    /**
     * Null until onMapReady runs, so any map drawing before that adds no markers.
     */
    private var mMap: GoogleMap? = null
    /**
     * 0f is both the default and the no-coordinate value: if either latitude or longitude is 0f,
     * updateMapPoints plots the pois instead of this single point.
     */
    private var latitude = 0f
    private var longitude = 0f
    /**
     * Set only from a successful API response, so the poi branch of updateMapPoints draws nothing
     * before askContent succeeds.
     */
    private var pois: List<Poi>? = null
    /**
     * 0 means no poi was selected, and updateView then shows every contact.
     */
    private var poiId = 0
    /**
     * Starts as the Realm copy and is replaced by the server's affiliate when askContent succeeds.
     */
    private var affiliation: PrirovikAffiliate? = null

    /**
     * Disposed in onDestroy so a late details response does not reach the views.
     */
    private var subscription: Disposable? = null
    /**
     * Disposed before each new favourite request, so only the latest toggle updates Realm and the
     * dialog.
     */
    private var subscriptionFav: Disposable? = null
    /**
     * Non-cancelable progress dialog for the favourite request; any earlier one is dismissed
     * before a new one is shown.
     */
    private var dialog: MaterialDialog? = null

    private var affId = -1
    private var catId = -1

    /**
     * AdapterDiscounts is given this same list instance in onCreate, so updateView clears and
     * refills it in place and then notifies the adapter.
     */
    private val listDisc: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaceBinding.inflate(layoutInflater)

        setContentView(binding.root)

        //toolbar
        binding.topLay.homeButton.setOnClickListener(this)
        binding.topLay.helpCard.setOnClickListener(this)

        val mapFragment = supportFragmentManager
            .findFragmentById(it.prirovik.user.R.id.fragment_merch_map) as SupportMapFragment

        affId = intent.getIntExtra(AFF_ID, -1)
        latitude = intent.getFloatExtra(LATITUDE_EXTRA, 0f)
        longitude = intent.getFloatExtra(LONGITUDINE_EXTRA, 0f)
        // Lets the page render before the network answers; it is null if the affiliate is not
        // cached yet, and the fields then stay blank.
        affiliation = RealmUtils.getAff(affId)
        poiId = intent.getIntExtra(POI_ID_EXTRA, 0)
        catId = intent.getIntExtra(CAT_ID, -1)

        // The create-expense button appears for affiliates of type "u" or when the scholastic
        // group is active, and otherwise stays in its layout state.
        if (affiliation?.aff_type == "u" || AppController.isAppGroupScholasticAndActive()) {
            binding.buttonAction.visibility = View.VISIBLE
            binding.buttonAction.setText(it.prirovik.user.R.string.create_expense)
            binding.buttonAction.setOnClickListener(this)
        }

        // two-column grid for the products
        binding.depRecycle.layoutManager = GridLayoutManager(this, 2)
        binding.depRecycle.adapter = AdapterDiscounts(listDisc)

        binding.contactRecycle.layoutManager = LinearLayoutManager(this)

        // The map loads asynchronously, so onMapReady may run before or after askContent returns;
        // both paths draw points.
        mapFragment.getMapAsync(this)
        binding.prefFav.setOnClickListener(this)
        // Renders cached data first; askContent later calls updateView again with server data.
        updateView()

        askContent()
    }

    private fun askContent() {

        val observable = ApiManager.service
            .getAff(AffSingleParamToSend(affId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        subscription = observable.subscribe(
            { response ->
                if (response.errors.isNullOrEmpty()) {
                    if (response.result != null) {
                        response.result.updateCounter(this@AffiliateActivity)
                    }
                    GenericUtils.fillTopBar(
                        this@AffiliateActivity, binding.topLay.prirovikText,
                        binding.topLay.nameUser, binding.topLay.userImage
                    )
                    // The server copy replaces the local affiliate and is saved to Realm, so later
                    // visits start from it.
                    response.result?.affiliate?.let { affiliate ->
                        affiliation = affiliate
                        RealmUtils.addAffiliates(
                            listOf(affiliate)
                        )
                    }
                    // If the response has no pois, the previous value is kept.
                    if (response.result?.pois != null)
                        pois = response.result!!.pois
                    updateView()
                } else {
                    // Shows the first error's message, or a generic string when that message is
                    // null.
                    Toast.makeText(
                        this@AffiliateActivity,
                        response.errors?.get(0)?.error_msg
                            ?: getString(it.prirovik.user.R.string.error_on_get_details),
                        Toast.LENGTH_LONG
                    ).show()
                }
            },
            { _ ->
                Toast.makeText(
                    this@AffiliateActivity,
                    it.prirovik.user.R.string.error_on_get_details,
                    Toast.LENGTH_LONG
                ).show()
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the top bar each time the activity returns to the foreground, not only after a
        // response.
        GenericUtils.fillTopBar(
            this, binding.topLay.prirovikText,
            binding.topLay.nameUser, binding.topLay.userImage
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (subscription != null) subscription!!.dispose()
    }

    override fun onClick(view: View?) {
        // Dispatches on the clicked view's id; ids outside these four are ignored.
        when (view?.id) {
            it.prirovik.user.R.id.home_button -> MainActivity.startMainActivity(this)
            it.prirovik.user.R.id.pref_fav -> clickFav()
            it.prirovik.user.R.id.button_action -> openCreateExpense()
            it.prirovik.user.R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
        }
    }

    private fun openCreateExpense() {
        EditExpenseActivity.startActivityForNew(
            this,
            affId,
            true
        )
    }

    /**
     * Shows a blocking progress dialog, then calls delete or add on the server depending on the
     * current local favourite state, so each tap flips the state.
     */
    private fun clickFav() {
        if (dialog != null)
            dialog?.dismiss()

        dialog = MaterialDialog.Builder(this)
            .progress(true, 0)
            .content(it.prirovik.user.R.string.request_in_progress)
            .cancelable(false)
            .show()

        if (subscriptionFav != null)
            subscriptionFav!!.dispose()

        val realm = Realm.getDefaultInstance()
        // Favourite state comes from local Realm, not the server; use closes this instance right
        // after the read.
        val isFavourite = realm.use { RealmUtils.isFavourite(it, affId, "aff") }

        val observable = if (isFavourite)
            ApiManager.service.deleteFavourite(
                DeleteFavourite(affId, "aff")
            )
        else
            ApiManager.service.addFavourite(
                AddFavourite(affId, "aff")
            )

        subscriptionFav = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.errors.isNullOrEmpty()) {
                        // updateFavourites gets this instance while its write transaction is open;
                        // it is committed and closed before updateView reads isFavourite again.
                        val transactionRealm = Realm.getDefaultInstance()
                        transactionRealm.beginTransaction()
                        response.result?.let { SharedPrefUtils.updateFavourites(it, transactionRealm) }
                        response.result?.updateCounter(this)
                        GenericUtils.fillTopBar(
                            this,
                            binding.topLay.prirovikText,
                            binding.topLay.nameUser,
                            binding.topLay.userImage
                        )
                        transactionRealm.commitTransaction()
                        transactionRealm.close()

                        dialog?.dismiss()

                        // updateView re-reads the favourite state, so the star icon flips only
                        // after the server accepted the change.
                        updateView()
                    } else {
                        dialog?.dismiss()

                        Toast.makeText(
                            this,
                            response.errors!![0].error_msg
                                ?: getString(it.prirovik.user.R.string.error_on_retrive_data),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                },
                { _ ->
                    dialog?.dismiss()

                    Toast.makeText(
                        this,
                        it.prirovik.user.R.string.error_on_get_contents_retry,
                        Toast.LENGTH_LONG
                    ).show()
                }
            )
    }

    override fun onMapReady(map: GoogleMap) {
        mMap = map
        // Style is applied before any markers; without an affiliate, the points wait for
        // updateView after askContent.
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, it.prirovik.user.R.raw.style_map_json))
        if (affiliation == null) return
        updateMapPoints()
    }

    /**
     * Draws markers and moves the camera: one custom-icon marker for the intent's coordinates, or
     * one marker per poi otherwise.
     */
    private fun updateMapPoints() {

        val backRealm = Realm.getDefaultInstance()
        // The category's map icon is looked up as a cached bitmap by URL; with catId -1, no URL or
        // no cache entry, bmp is null and the default marker is used.
        val category = RealmUtils.getCat(catId)
        val iconUrl = category?.cat_map_icon?.url
        val binRealm = if (iconUrl != null)
            backRealm.where(UrlBinRealm::class.java)
                .equalTo("url", iconUrl)
                .findFirst()
        else
            null
        val bmp = binRealm?.image

        // Example: the two-argument startActivity leaves both coordinates at 0f, so this branch
        // plots the pois.
        if (latitude == 0f || longitude == 0f) {
            if (!pois.isNullOrEmpty()) {
                val builder = LatLngBounds.Builder()
                // With several pois the camera fits a bounding box around all markers with 100 px
                // padding; with exactly one it zooms to level 15 on that poi.
                if (pois!!.size > 1) {
                    pois?.forEach {
                        val options = MarkerOptions().position(
                            LatLng(
                                it.pun_latitudine,
                                it.pun_longitudine
                            )
                        )
                            .title(it.pun_nome)
                        builder.include(options.position)
                        mMap?.addMarker(options)
                    }
                    val bounds = builder.build()
                    mMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
                } else {
                    mMap?.addMarker(
                        MarkerOptions()
                            .position(
                                LatLng(
                                    pois!![0].pun_latitudine,
                                    pois!![0].pun_longitudine
                                )
                            )
                            .title(pois!![0].pun_nome)
                    )
                    mMap?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                pois!![0].pun_latitudine,
                                pois!![0].pun_longitudine
                            ), 15f
                        )
                    )
                }
            }
        } else {
            // Only this single-point marker uses the category bitmap; poi markers keep the default
            // icon.
            if (mMap != null) {

                mMap!!.addMarker(
                    MarkerOptions()
                        .position(
                            LatLng(
                                latitude.toDouble(),
                                longitude.toDouble()
                            )
                        )
                        .title(affiliation?.aff_name)
                        .apply { if (bmp != null) icon(BitmapDescriptorFactory.fromBitmap(bmp)) }
                )
                mMap!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            latitude.toDouble(),
                            longitude.toDouble()
                        ), 15f
                    )
                )
            }
        }

        backRealm.close()
    }

    private fun updateView() {
        // With no affiliate these fields are set to null and show empty.
        binding.titleText.text = affiliation?.aff_name
        binding.descriptionMerchText.text = affiliation?.aff_desc
        binding.noteText.visibility = View.VISIBLE
        binding.noteText.setText(it.prirovik.user.R.string.affiliate_label_product_user)

        // Product names are rebuilt from the current affiliate; products with a null name are
        // skipped.
        listDisc.clear()
        affiliation?.aff_prodc?.forEach {
            it.prodc_name?.let { disco -> listDisc.add(disco) }
        }
        binding.depRecycle.adapter?.notifyDataSetChanged()

        val realm = Realm.getDefaultInstance()
        val isFavourite = realm.use { RealmUtils.isFavourite(it, affId, "aff") }
        // Filled star when favourite, outlined star otherwise.
        if (isFavourite) {
            binding.prefFav.setImageDrawable(
                AppCompatResources.getDrawable(
                    this,
                    it.prirovik.user.R.drawable.ic_star_black_24dp
                )
            )
        } else {
            binding.prefFav.setImageDrawable(
                AppCompatResources.getDrawable(
                    this,
                    it.prirovik.user.R.drawable.ic_star_border_black_24dp
                )
            )
        }

        val backRealm = Realm.getDefaultInstance()
        // The header image comes from the Realm URL/binary cache for this affiliate.
        val urlObject = RealmUtils.getUrlObjFromRealm("aff", affId, backRealm)

        UrlBinRealm.setImage(backRealm, binding.imageMerch, urlObject)
        backRealm.close()

        // Example: with poiId 5, a "pun" contact with type_id 3 is hidden, one with type_id 5 is
        // shown, and contacts of other types are always shown; with poiId 0 all contacts appear.
        affiliation?.contacts?.let {
            // with a poi selected, poi contacts of other pois are hidden
            val contactsToShow = it
                .filter { contact ->
                    poiId == 0 || contact.type != "pun" ||
                            contact.type_id == poiId
                }
            binding.contactRecycle.adapter = AdapterContacts(contactsToShow)
        }

        // Redraws the map on every view update; before onMapReady this adds nothing.
        updateMapPoints()

        //fullScroll to get top
        binding.scrollView.fullScroll(View.FOCUS_UP)
    }

    companion object {

        /**
         * Intent extra keys shared by the start helpers and onCreate.
         */
        private const val AFF_ID = "aff_id"
        private const val LATITUDE_EXTRA = "lat_extra"
        private const val LONGITUDINE_EXTRA = "long_extra"
        private const val CAT_ID = "cat_id"
        private const val POI_ID_EXTRA = "poi_id"

        /**
         * Page name passed to WebActivity when the help card is clicked.
         */
        private const val PAGE_NAME = "affiliate"

        /**
         * Opens the page centred on a known point, with a category for the marker icon and a poi
         * used to filter contacts.
         */
        fun startActivity(
            context: Context,
            affId: Int,
            catId: Int,
            poiId: Int,
            latitude: Float,
            longitude: Float
        ) {
            val intent = Intent(context, AffiliateActivity::class.java)
            intent.putExtra(AFF_ID, affId)
            intent.putExtra(LATITUDE_EXTRA, latitude)
            intent.putExtra(LONGITUDINE_EXTRA, longitude)
            intent.putExtra(CAT_ID, catId)
            intent.putExtra(POI_ID_EXTRA, poiId)
            context.startActivity(intent)
        }

        /**
         * Passes only the id: the coordinates default to 0f so the map shows the pois, catId stays
         * -1 and poiId 0 shows all contacts.
         */
        fun startActivity(
            context: Context, affId: Int
        ) {
            val intent = Intent(context, AffiliateActivity::class.java)
            intent.putExtra(AFF_ID, affId)
            context.startActivity(intent)
        }
    }
}
