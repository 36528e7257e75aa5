/*
 * Shows one merchant's detail screen: name, description, discount lines, contacts, favourite star,
 * cached image and a map. The intent extras give the merchant id, coordinates, category and point
 * of interest. The merchant is read from Realm and shown at once, then refreshed from the API.
 * Each successful refresh or favourite toggle re-runs updateView, which also redraws the map
 * points. When updateView first runs, mMap can still be null, so no markers are drawn until
 * onMapReady or a later refresh.
 */
package it.prirovik.user.merchant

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
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityPlaceBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.merchant.adapter.AdapterContacts
import it.prirovik.user.merchant.adapter.AdapterDiscounts
import it.prirovik.user.model.ErrorResp
import it.prirovik.user.model.MerchSingleParamToSend
import it.prirovik.user.model.bodyresp.AddFavourite
import it.prirovik.user.model.bodyresp.DeleteFavourite
import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.realm.PrirovikMerchDep
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.Prodc
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

class MerchantActivity : AppCompatActivity(), View.OnClickListener, OnMapReadyCallback {

    private lateinit var binding: ActivityPlaceBinding
    private var mMap: GoogleMap? = null
    /**
     * A value of 0f means no coordinates were passed. If either coordinate is 0f, updateMapPoints
     * places the pois markers instead.
     */
    private var latitude: Float = 0f
    private var longitude: Float = 0f
    private var subscription: Disposable? = null
    private var merchant: PrirovikMerchant? = null
    /**
     * Stays -1 when the extra is missing. It is only used to look up the category's map icon.
     */
    private var catId: Int = -1
    /**
     * A value of 0 turns off the point-of-interest filter on contacts in updateView.
     */
    private var poiId: Int = 0
    private var dialog: MaterialDialog? = null
    private var subscriptionFav: Disposable? = null
    /**
     * Filled only from the API response, so it stays null until askContent succeeds.
     */
    private var pois: List<Poi>? = null
    private var merchId: Int = -1
    /**
     * The same list is given to AdapterDiscounts once in onCreate. updateView therefore clears and
     * refills it in place rather than replacing it.
     */
    private val listDisc = ArrayList<String>()

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.home_button -> MainActivity.startMainActivity(this)

            R.id.pref_fav -> clickFav()

            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
        }
    }

    /**
     * Disposes any earlier toggle request so that only the latest response is applied. The
     * progress dialog cannot be cancelled and closes on success or failure.
     */
    private fun clickFav() {

        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this)
                .progress(true, 0)
                .content(R.string.request_in_progress)
                .cancelable(false)
                .show()
        subscriptionFav?.dispose()
        val realm = Realm.getDefaultInstance()
        // use closes this Realm instance as soon as the favourite flag has been read.
        val isFavourite = realm.use { RealmUtils.isFavourite(it, merchId, "merch") }
        val service = ApiManager.service
        // Local state picks the call: a current favourite is deleted, otherwise it is added. Both
        // calls use the "merch" type.
        val observable = if (isFavourite)
            service.deleteFavourite(DeleteFavourite(merchId, "merch"))
        else
            service.addFavourite(AddFavourite(merchId, "merch"))
        subscriptionFav = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val errors: List<ErrorResp> = response.errors ?: emptyList()
                    // The returned favourites are written inside one transaction, and updateView
                    // then redraws the star. If result is null, an empty transaction is committed.
                    if (errors.isEmpty()) {
                        val r = Realm.getDefaultInstance()
                        r.beginTransaction()
                        response.result?.let {
                            SharedPrefUtils.updateFavourites(it, r)
                        }
                        r.commitTransaction()
                        r.close()
                        dialog?.dismiss()
                        updateView()
                    } else {
                        dialog?.dismiss()
                        // errors is non-empty in this branch, so index 0 exists. A null error_msg
                        // falls back to a generic string.
                        val error_msg = response.errors!![0].error_msg ?: getString(R.string.error_on_retrive_data)
                        Toast.makeText(this, error_msg, Toast.LENGTH_LONG).show()
                    }
                }, {
                    dialog?.dismiss()
                    Toast.makeText(this, R.string.error_on_get_contents_retry, Toast.LENGTH_LONG).show()
                })
    }

    /**
     * Order matters here. The extras must be read and the discount adapter attached before
     * updateView runs, because updateView uses merchId and poiId and calls notifyDataSetChanged on
     * that adapter. The contacts adapter is assigned later, inside updateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityPlaceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.topLay.homeButton.setOnClickListener(this)

        val mapFragment = supportFragmentManager.findFragmentById(R.id.fragment_merch_map) as SupportMapFragment
        merchId = intent.getIntExtra(MERCH_ID, -1)
        latitude = intent.getFloatExtra(LATITUDE_EXTRA, 0f)
        longitude = intent.getFloatExtra(LONGITUDINE_EXTRA, 0f)
        poiId = intent.getIntExtra(POI_ID_EXTRA, 0)
        // Can be null if the merchant is not cached yet. The title and description then stay empty
        // until askContent returns.
        merchant = RealmUtils.getMerch(merchId)
        catId = intent.getIntExtra(CAT_ID, -1)

        binding.depRecycle.layoutManager = GridLayoutManager(this, 2)
        binding.depRecycle.adapter = AdapterDiscounts(listDisc)
        binding.contactRecycle.layoutManager = LinearLayoutManager(this)

        // onMapReady is called later and asynchronously, possibly before or after the API
        // response.
        mapFragment.getMapAsync(this)

        binding.prefFav.setOnClickListener(this)
        binding.topLay.helpCard.setOnClickListener(this)

        updateView()

        askContent()
    }

    private fun askContent() {

        // Fetches fresh merchant data. On success it replaces the cached merchant and sets pois,
        // then redraws everything through updateView.
        val observable = ApiManager.service.getMerch(MerchSingleParamToSend(merchId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        subscription = observable
                .subscribe({ response ->
                    if ((response.errors ?: emptyList()).isEmpty()) {
                        response.result?.updateCounter(this)
                        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
                        // The merchant and pois are overwritten only when present in the response,
                        // so the Realm copy remains if merchant is absent.
                        response.result?.merchant?.let {
                            merchant = it
                        }
                        response.result?.pois?.let {
                            pois = it
                        }
                        updateView()
                    } else {
                        // Falls back to a generic details error when the first error has no
                        // message.
                        val error_msg = response.errors?.get(0)?.error_msg ?: getString(R.string.error_on_get_details)
                        Toast.makeText(this, error_msg, Toast.LENGTH_LONG).show()
                    }
                }, {
                    Toast.makeText(this, R.string.error_on_get_details, Toast.LENGTH_LONG).show()
                })
    }

    override fun onResume() {

        super.onResume()
        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
    }

    override fun onDestroy() {

        super.onDestroy()
        // Stops the details request so its callback cannot touch views after destruction.
        subscription?.dispose()
    }

    override fun onMapReady(map: GoogleMap) {

        mMap = map
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_map_json))
        // Without a merchant, drawing is skipped here. The updateView that follows a successful
        // API response draws the markers instead.
        if (merchant == null) return
        updateMapPoints()
    }

    private fun updateMapPoints() {

        val realm = Realm.getDefaultInstance()
        // Chain of lookups: category, then its map icon URL, then the cached UrlBinRealm bitmap.
        // Any missing step gives null and the default marker. The icon is applied only in the
        // coordinate branch.
        val iconImage = RealmUtils.getCat(catId)?.cat_map_icon?.url?.let { url ->
            realm.where(UrlBinRealm::class.java).equalTo("url", url).findFirst()
        }?.image
        if (latitude == 0f || longitude == 0f) {
            // A null or empty pois list draws nothing and leaves the camera where it is.
            if ((pois ?: emptyList()).isNotEmpty()) {
                val builder = LatLngBounds.Builder()
                // For several points, the camera fits a bounds box around all of them with 100 px
                // padding. For example, two pois produce a box spanning both. A single point is
                // centred at zoom 15.
                if (pois!!.size > 1) {
                    pois?.forEach {
                        val marker = MarkerOptions().position(LatLng(it.pun_latitudine, it.pun_longitudine)).title(it.pun_nome)
                        builder.include(marker.position)
                        mMap?.addMarker(marker)
                    }
                    val bounds = builder.build()
                    mMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
                } else {
                    val marker = MarkerOptions().position(LatLng(pois!![0].pun_latitudine, pois!![0].pun_longitudine)).title(pois!![0].pun_nome)
                    mMap?.addMarker(marker)
                    mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(pois!![0].pun_latitudine, pois!![0].pun_longitudine), 15.0f))
                }
            }
        } else {
            mMap?.let { m ->
                val marker = MarkerOptions().position(LatLng(latitude.toDouble(), longitude.toDouble())).title(merchant?.merch_name)
                iconImage?.let {
                    marker.icon(BitmapDescriptorFactory.fromBitmap(it))
                }
                m.addMarker(marker)
                m.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude.toDouble(), longitude.toDouble()), 15.0f))
            }
        }
        realm.close()
    }

    private fun updateView() {

        // Fills the screen from the current merchant and Realm, then ends by redrawing the map.
        binding.noteText.visibility = View.VISIBLE
        binding.noteText.text = getString(R.string.merchand_label_donacods)
        binding.titleText.text = merchant?.merch_name
        binding.descriptionMerchText.text = merchant?.merch_desc
        // Rebuilds the discount strings from every department's products. Products whose
        // department type is neither "perc" nor "flat" give null and are skipped.
        listDisc.clear()
        merchant?.merch_departments?.forEach {
            val department: PrirovikMerchDep = it
            val products: List<Prodc> = department.prodc ?: emptyList()
            products.forEach {
                generateStringProduc(it, department)?.let { str ->
                    listDisc.add(str)
                }
            }
        }
        binding.depRecycle.adapter?.notifyDataSetChanged()
        // When opened for a specific point of interest, only that point's contacts are shown
        merchant?.contacts?.filter {
            // Only contacts of type "pun" are filtered. Other types are always kept. For example,
            // with poiId 7, contacts pun/7, pun/9 and a non-pun contact, pun/7 and the non-pun
            // contact remain.
            return@filter if (poiId != 0 && it.type == "pun") it.type_id == poiId else true
        }?.let {
            binding.contactRecycle.adapter = AdapterContacts(it)
        }
        val realm = Realm.getDefaultInstance()
        // The star reflects the favourites stored in Realm, which clickFav updates after each
        // toggle.
        if (RealmUtils.isFavourite(realm, merchId, "merch"))
            binding.prefFav.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_star_black_24dp))
        else
            binding.prefFav.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_star_border_black_24dp))

        val url = RealmUtils.getUrlObjFromRealm("merch", merchId, realm)
        val img = realm.where(UrlBinRealm::class.java)
                .equalTo("url", url).findFirst()
        // If no cached bitmap exists for the merchant URL, the image view keeps whatever it showed
        // before.
        img?.image?.let {
            binding.imageMerch.setImageBitmap(it)
        }
        realm.close()

        // Scrolls back to the top, since content above may have changed size.
        binding.scrollView.fullScroll(View.FOCUS_UP)

        updateMapPoints()
    }

    /**
     * Formats with the default locale, so the decimal separator may be a comma. For example, a
     * department of type "perc" with value 12.5 and product Pizza gives "Pizza: 12.50%". The
     * "flat" type gives "Pizza:  12.50 €" with two spaces.
     */
    private fun generateStringProduc(prod: Prodc, merchDep: PrirovikMerchDep): String? {

        if (merchDep.merchd_type == "perc") {
            return String.format("%s: %.2f%%", prod.prodc_name, merchDep.merchd_value)
        } else if (merchDep.merchd_type == "flat") {
            return String.format("%s:  %.2f €", prod.prodc_name, merchDep.merchd_value)
        }
        return null
    }

    companion object {

        private const val MERCH_ID = "merch_id"
        private const val LATITUDE_EXTRA = "lat_extra"
        private const val LONGITUDINE_EXTRA = "long_extra"
        private const val CAT_ID = "cat_id"
        private const val POI_ID_EXTRA = "poi_id"
        private const val PAGE_NAME = "merchant"

        /**
         * Passes every extra. Zero coordinates here still trigger the pois fallback in
         * updateMapPoints.
         */
        fun startActivity(context: Context, merchId: Int, catId: Int, poiId: Int, latitude: Float, longitude: Float) {

            val intent = Intent(context, MerchantActivity::class.java)
            intent.putExtra(MERCH_ID, merchId)
            intent.putExtra(LATITUDE_EXTRA, latitude)
            intent.putExtra(LONGITUDINE_EXTRA, longitude)
            intent.putExtra(CAT_ID, catId)
            intent.putExtra(POI_ID_EXTRA, poiId)
            context.startActivity(intent)
        }

        /**
         * Only the id is passed. The coordinates then read as 0f (pois fallback), catId as -1 (no
         * category icon) and poiId as 0 (all contacts shown).
         */
        fun startActivity(context: Context, merchId: Int) {

            val intent = Intent(context, MerchantActivity::class.java)
            intent.putExtra(MERCH_ID, merchId)
            context.startActivity(intent)
        }
    }
}
