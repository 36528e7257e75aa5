/*
 * Shows one school's detail screen, with its name, description, image, favourite star, contacts,
 * related institutes and map markers. onCreate reads the launch extras and loads the cached school
 * from Realm, renders it once through updateView, then askContent fetches fresh data and renders
 * again. The map arrives later through onMapReady, and updateMapPoints draws only once both the
 * map and school data exist. Tapping the star sends an add or delete request, chosen by the
 * favourite state stored in Realm, then writes the result back to Realm and refreshes the view.
 */
package it.prirovik.user.school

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
import it.prirovik.user.databinding.TopBarLayBinding
import it.prirovik.user.donations.EditDonationActivity
import it.prirovik.user.istitute.IstituteActivity
import it.prirovik.user.main.MainActivity
import it.prirovik.user.map.adapter.AdapterSearch
import it.prirovik.user.map.adapter.InterfaceAdapterSearch
import it.prirovik.user.merchant.adapter.AdapterContacts
import it.prirovik.user.merchant.adapter.AdapterDiscounts
import it.prirovik.user.model.ConfigResponse
import it.prirovik.user.model.SchoolResponse
import it.prirovik.user.model.SchoolSingleParamToSend
import it.prirovik.user.model.bodyresp.AddFavourite
import it.prirovik.user.model.bodyresp.DeleteFavourite
import it.prirovik.user.model.bodyresp.GeocodeResult
import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikContact
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikSchool
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

/**
 * Acts as the click listener for its own buttons, as the map-ready callback and as the callback
 * for the institute list adapter.
 */
class SchoolActivity : AppCompatActivity(), View.OnClickListener , OnMapReadyCallback, InterfaceAdapterSearch {
    companion object {
        /**
         * Intent extra keys shared by the two starters and by onCreate.
         */
        private val SCHOOL_ID = "school_id"
        private val LATITUDE_EXTRA = "lat_extra"
        private val LONGITUDINE_EXTRA = "long_extra"
        private val CAT_ID = "cat_id"
        private val POI_ID_EXTRA = "poi_id"
        private const val PAGE_NAME = "school"

        /**
         * Passes no coordinates, so onCreate reads 0f for both and updateMapPoints places markers
         * from the POI list.
         */
        fun startActivity(context: Context, schoolId: Int) {
            val i = Intent(context, SchoolActivity::class.java)
            i.putExtra(SCHOOL_ID, schoolId)
            context.startActivity(i)
        }

        /**
         * Non-zero coordinates make the map show one marker at that point with the category icon,
         * and a non-zero poiId narrows the contacts list.
         */
        fun startActivity(context: Context, schoolId: Int, catId: Int, poiId: Int, latitude: Float, longitude: Float) {
            val i = Intent(context, SchoolActivity::class.java)
            i.putExtra(SCHOOL_ID, schoolId)
            i.putExtra(LATITUDE_EXTRA, latitude)
            i.putExtra(LONGITUDINE_EXTRA, longitude)
            i.putExtra(CAT_ID, catId)
            i.putExtra(POI_ID_EXTRA, poiId)
            context.startActivity(i)
        }
    }

    private lateinit var binding: ActivityPlaceBinding
    private lateinit var topBarBinding: TopBarLayBinding

    private var subscription: Disposable? = null
    private var subscriptionFav: Disposable? = null

    /**
     * Stays -1 when the extra is missing.
     */
    private var schoolId = -1
    private var catId = -1

    private var school: PrirovikSchool? = null
    private var pois: List<Poi>? = null

    private val listDisc = mutableListOf<String>()
    /**
     * Holds the list AdapterSearch draws; askContent refills it in place, so the adapter only
     * needs notifyDataSetChanged.
     */
    private val institutes = mutableListOf<Any>()

    private var mMap: GoogleMap? = null
    private var dialog: MaterialDialog? = null
    /**
     * 0 means no POI filter on contacts.
     */
    private var poiId = 0

    /**
     * If either value is 0f, updateMapPoints ignores both and uses the POI list.
     */
    private var latitude = 0f
    private var longitude = 0f

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.pref_fav -> clickFav()
            R.id.button_action -> clicAddDonation()
            R.id.help_card -> {
                WebActivity.startActivityForPage(this, PAGE_NAME)
            }
        }

    }

    private fun clicAddDonation() {
        EditDonationActivity.startActivityForNew(this, schoolId, PAGE_NAME, true)
    }

    /**
     * Shows a progress dialog the user cannot cancel, then drops any earlier favourite request so
     * only one response updates the screen.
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
        // realm.use closes this instance once the favourite check returns, and the result decides
        // whether to send a delete or an add.
        val observable = if (realm.use { RealmUtils.isFavourite(it, schoolId, PAGE_NAME) }) {
            ApiManager.service.deleteFavourite(DeleteFavourite(schoolId, PAGE_NAME))
        } else {
            ApiManager.service.addFavourite(AddFavourite(schoolId, PAGE_NAME))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // With no errors, stores the returned favourites and counters, refreshes the top bar, then
        // calls updateView so the star matches the new state.
        subscriptionFav = observable.subscribe({ t: ConfigResponse ->
            if ((t.errors?: emptyList()).isEmpty()) {
                val realm = Realm.getDefaultInstance()
                // The favourites update runs inside one Realm transaction, which is committed
                // before the instance is closed.
                realm.beginTransaction()
                t.result?.let {
                    SharedPrefUtils.updateFavourites(it, realm)
                }
                t.result?.updateCounter(this)
                GenericUtils.fillTopBar(this, topBarBinding.prirovikText, topBarBinding.nameUser, topBarBinding.userImage)
                realm.commitTransaction()
                realm.close()
                dialog?.dismiss()
                updateView()

            } else {
                dialog?.dismiss()
                // This branch runs only when errors is non-empty, so index 0 exists; a null
                // message falls back to a generic string.
                val errorMsg = t.errors!![0].error_msg ?: getString(R.string.error_on_retrive_data)
                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show()
            }

        }, { t: Throwable? ->
            dialog?.dismiss()

            // Runs on network or parsing failure and only dismisses the dialog; favourite state in
            // Realm is unchanged.
            Toast.makeText(this, R.string.error_on_get_contents_retry, Toast.LENGTH_LONG).show()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPlaceBinding.inflate(layoutInflater)
        topBarBinding = TopBarLayBinding.bind(binding.topLay.root)
        setContentView(binding.root)

        topBarBinding.homeButton.setOnClickListener(this)
        // The cast expects the layout to hold a SupportMapFragment under this id.
        val mapFragment: SupportMapFragment = supportFragmentManager.findFragmentById(R.id.fragment_merch_map) as SupportMapFragment

        schoolId = intent.getIntExtra(SCHOOL_ID, -1)
        latitude = intent.getFloatExtra(LATITUDE_EXTRA, 0f)
        longitude = intent.getFloatExtra(LONGITUDINE_EXTRA, 0f)
        // The cached copy lets the first updateView show content before the network reply.
        school = RealmUtils.getSchool(schoolId)
        catId = intent.getIntExtra(CAT_ID, -1)
        poiId = intent.getIntExtra(POI_ID_EXTRA, 0)
        binding.buttonAction.visibility = View.VISIBLE
        binding.buttonAction.setText(R.string.create_donation)
        binding.buttonAction.setOnClickListener(this)

        binding.isRecycle.layoutManager = LinearLayoutManager(this)
        binding.isRecycle.adapter = AdapterSearch(institutes, this)
        binding.depRecycle.layoutManager = GridLayoutManager(this, 2)
        binding.depRecycle.adapter = AdapterDiscounts(listDisc)
        binding.contactRecycle.layoutManager = LinearLayoutManager(this)

        topBarBinding.helpCard.setOnClickListener(this)

        // The map is delivered later, so onMapReady may run before or after askContent's response.
        mapFragment.getMapAsync(this)
        binding.prefFav.setOnClickListener(this)
        // Renders cached data first, then asks the server for fresh data.
        updateView()
        askContent()
    }

    private fun askContent() {
        // Runs on the io scheduler and delivers on the main thread, so callbacks can touch views
        // directly.
        val observable = ApiManager.service.getSchool(SchoolSingleParamToSend(schoolId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        subscription = observable.subscribe({ t: SchoolResponse ->
            if ((t.errors?: emptyList()).isEmpty()) {
                t.result?.updateCounter(this)
                GenericUtils.fillTopBar(this, topBarBinding.prirovikText, topBarBinding.nameUser, topBarBinding.userImage)
                t.result?.let {
                    it.school?.let {
                        // The fresh school replaces the cached one and is also written back to
                        // Realm for later launches.
                        this.school = it
                        RealmUtils.addSchools(listOf(it))
                    }
                    it.pois?.let {
                        pois = it
                    }
                    it.institutes?.let {
                        // Clears and refills the same list object rather than replacing it,
                        // because the adapter keeps that reference.
                        institutes.clear()
                        institutes.addAll(it)
                    }
                }

                updateView()

            } else {
                // Uses safe calls here, so a missing message falls back to the details error
                // string.
                val errorMsg = t.errors?.get(0)?.error_msg ?: getString(R.string.error_on_get_details)
                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show()
            }

        }, { t: Throwable? ->
            Toast.makeText(this, R.string.error_on_get_details, Toast.LENGTH_LONG).show()
        })
    }

    override fun onResume() {
        super.onResume()
        GenericUtils.fillTopBar(this, topBarBinding.prirovikText, topBarBinding.nameUser, topBarBinding.userImage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the detail request so its callbacks don't run against a destroyed activity.
        subscription?.dispose()
    }

    override fun onMapReady(map: GoogleMap) {
        mMap = map
        mMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, it.prirovik.user.R.raw.style_map_json))
        // Without school data nothing is drawn here; updateView draws the markers once askContent
        // returns.
        if (school == null) return

        // school pois
        updateMapPoints()
    }

    private fun updateMapPoints() {
        val realm = Realm.getDefaultInstance()

        // Finds the category's map icon URL, then its cached bitmap in UrlBinRealm; any missing
        // step leaves image null and the default marker is used.
        val image = RealmUtils.getCat(catId)?.cat_map_icon?.url?.let {
            realm.where(UrlBinRealm::class.java)
                    .equalTo("url", it)
                    .findFirst()
        }?.image

        // Either coordinate being 0f picks the POI branch; for example lat 45.4 with long 0f still
        // uses the POI list.
        if (latitude == 0f || longitude == 0f) {
            if (!(pois?: emptyList()).isEmpty()) {
                val builder = LatLngBounds.Builder()
                // Two or more POIs fit the camera to their bounds with 100 px padding; exactly one
                // gets zoom 15 on it; an empty or null list draws nothing.
                if ((pois?: emptyList()).size > 1) {
                    pois?.forEach { poi ->
                        val marker = MarkerOptions()
                                .position(LatLng(poi.pun_latitudine, poi.pun_longitudine))
                                .title(poi.pun_nome)
                        builder.include(marker.position)
                        mMap?.addMarker(marker)
                    }


                    val bounds = builder.build()
                    mMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))

                } else {
                    pois!![0].let {
                        mMap?.addMarker(MarkerOptions().position(LatLng(it.pun_latitudine, it.pun_longitudine)).title(it.pun_nome))
                        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.pun_latitudine, it.pun_longitudine), 15f))
                    }
                }
            }
        } else {
            // Draws a single marker at the launch coordinates, titled with the school name and
            // using the category icon when a bitmap was found.
            mMap?.let { map ->
                val marker = MarkerOptions()
                        .position(LatLng(latitude.toDouble(), longitude.toDouble()))
                        .title(school?.school_name).also {
                            if (image != null) {
                                it.icon(BitmapDescriptorFactory.fromBitmap(image))
                            }

                        }
                map.addMarker(marker)
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude.toDouble(), longitude.toDouble()), 15f))
            }
        }

        // The Realm instance opened for the icon lookup is closed only after the marker has used
        // the bitmap.
        realm.close()
    }

    private fun updateView() {
        // trim drops the line break when the type text is empty, e.g. name "Alfa" and empty type
        // give "Alfa\n", shown as "Alfa".
        binding.titleText.text = (("%s\n%s").format(school?.school_name?: "", school?.schoolTypeDesc()?: "")).trim()
        binding.descriptionMerchText.text = school?.school_desc
        binding.noteText.visibility = View.VISIBLE
        binding.noteText.setText(R.string.affiliate_label_product_schools)
        val realm = Realm.getDefaultInstance()
        // The star icon follows the favourite state stored in Realm, so it stays correct after
        // clickFav updates that state.
        if (RealmUtils.isFavourite(realm, schoolId, PAGE_NAME)) {
            binding.prefFav.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_star_black_24dp))

        } else {
            binding.prefFav.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_star_border_black_24dp))
        }
        // Looks up the school's image URL, then the cached bitmap for that URL; the old image
        // stays if none is found.
        RealmUtils.getUrlObjFromRealm(PAGE_NAME, schoolId, realm)?.let {
            val image = realm.where(UrlBinRealm::class.java).equalTo("url", it).findFirst()?.image
            if (image != null) {
                binding.imageMerch.setImageBitmap(image)
            }
        }
        realm.close()
        binding.isRecycle.adapter?.notifyDataSetChanged()
        school?.contacts?.let {
            val contacts = mutableListOf<PrirovikContact>()
            it.forEach { contact ->
                if (poiId == 0 || !(contact.type == "pun" && contact.type_id != poiId)) {
                    contacts.add(contact)
                }
            }
            // A new adapter is built on each call, so the list matches the current school and
            // filter.
            binding.contactRecycle.adapter = AdapterContacts(contacts)
        }
        // Runs on every refresh, so markers appear once both map and data exist, whichever arrives
        // first.
        updateMapPoints()
        // Scrolls back to the top after the content is replaced.
        binding.scrollView.fullScroll(View.FOCUS_UP)
    }

    /**
     * Only institute taps act here; the other adapter callbacks are left empty.
     */
    override fun clickIstitute(istitute: PrirovikIstitute) {
        IstituteActivity.startActivity(this, istitute.is_id)
    }

    override fun clickMerch(merchant: PrirovikMerchant) {}

    override fun clickSchool(school: PrirovikSchool) {}

    override fun clickAff(aff: PrirovikAffiliate) {}

    override fun clickGeoRes(geoRes: GeocodeResult) {}
}
