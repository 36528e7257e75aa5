/*
 * Shows one institute: its title, image, favourite star, linked schools, contacts and a map of its
 * location or points. onCreate reads the ids and coordinates from the launching intent and renders
 * whatever the local Realm cache holds through updateView. askContent then fetches fresh data from
 * the API, merges it into the fields and calls updateView again. Both updateView and onMapReady
 * call updateMapPoints, which draws markers only once mMap is set. The star button sends an add or
 * delete request, depending on the cached favourite state, and stores the returned favourites in
 * Realm.
 */
package it.prirovik.user.istitute

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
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
import it.prirovik.user.main.MainActivity
import it.prirovik.user.map.adapter.AdapterSearch
import it.prirovik.user.map.adapter.InterfaceAdapterSearch
import it.prirovik.user.merchant.adapter.AdapterContacts
import it.prirovik.user.merchant.adapter.AdapterDiscounts
import it.prirovik.user.model.IstituteSingleParamToSend
import it.prirovik.user.model.bodyresp.AddFavourite
import it.prirovik.user.model.bodyresp.DeleteFavourite
import it.prirovik.user.model.bodyresp.GeocodeResult
import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikSchool
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.school.SchoolActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

/**
 * Acts as its own click listener, map callback and search-adapter listener, so AdapterSearch rows
 * call back into clickSchool.
 */
class IstituteActivity : AppCompatActivity(), View.OnClickListener,OnMapReadyCallback, InterfaceAdapterSearch {

    private lateinit var binding:ActivityPlaceBinding

    private lateinit var  topBarBinding:TopBarLayBinding

    /**
     * Holds the details request so onDestroy can dispose it. subscriptionFav holds the favourite
     * request and is disposed before each new toggle.
     */
    private var subscription: Disposable? = null
    private var subscriptionFav: Disposable? = null
    /**
     * Starts from the Realm cache and is replaced by the API result. While null, the title is
     * empty and onMapReady skips drawing.
     */
    private var istitute: PrirovikIstitute? = null
    private var dialog: MaterialDialog? = null

    /**
     * -1 is the default when the extra is missing. A poiId of 0 means no specific point, which
     * disables contact filtering.
     */
    private var isID=-1
    private var catId=-1
    private var poiId=0

    private val listDisc: List<String> = ArrayList()
    /**
     * AdapterSearch holds this same list. askContent clears and refills it in place, then
     * updateView notifies the adapter.
     */
    private var schools:ArrayList<Any> = ArrayList()

    /**
     * 0f means no coordinates were passed, as with the short startActivity. updateMapPoints then
     * falls back to pois.
     */
    private var latitude = 0f
    private var longitude = 0f

    private var mMap: GoogleMap? = null
    private var pois: List<Poi>? = null

    /**
     * Dispatches by view id. Top bar and main layout buttons all register this activity as their
     * listener.
     */
    override fun onClick(view: View?) {

        when(view?.id) {
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.pref_fav -> clickFav()
            R.id.button_action -> clicAddDonation()
            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
        }

    }

    private fun clicAddDonation() {

        // Opens the donation editor for a new donation tied to this institute id and page name.
        EditDonationActivity.startActivityForNew(this,isID, PAGE_NAME,true)

    }



    private fun clickFav() {
        // Replaces any visible dialog with a non-cancelable progress dialog, so every result
        // branch below must dismiss it.
        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this)
                .progress(true, 0)
                .content(R.string.request_in_progress)
                .cancelable(false)
                .show()



        subscriptionFav?.dispose()


        // realm.use closes the instance after the check. The cached state picks the request: a
        // starred institute sends DeleteFavourite(isID, "is"), otherwise AddFavourite.
        val realm = Realm.getDefaultInstance()
        val observable = if (realm.use { RealmUtils.isFavourite(it, isID, PAGE_NAME) })
            ApiManager.service.deleteFavourite(DeleteFavourite(isID, PAGE_NAME))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        else
            ApiManager.service.addFavourite(AddFavourite(isID, PAGE_NAME))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())



        subscriptionFav = observable.subscribe({
            // A null errors list counts as success. The returned favourites are written in one
            // Realm transaction, then updateView reads them back to redraw the star.
            if ((it.errors ?: emptyList()).isEmpty()) {
                val myRealm = Realm.getDefaultInstance()
                myRealm.beginTransaction()
                it.result?.let { res ->
                    SharedPrefUtils.updateFavourites(res, myRealm)
                }


                myRealm.commitTransaction()
                myRealm.close()

                dialog?.dismiss()
                updateView()

            } else {
                dialog?.dismiss()
                // Shows the first reported error message, or a generic string if that entry has no
                // message.
                Toast.makeText(this, it!!.errors!![0].error_msg
                        ?: getString(R.string.error_on_retrive_data), Toast.LENGTH_LONG).show()
            }
        }, {
            // Network or parsing failures end here. The dialog must still be closed because the
            // user cannot cancel it.
            dialog?.dismiss()
            Toast.makeText(this, R.string.error_on_get_contents_retry, Toast.LENGTH_LONG).show()
        })


    }






    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaceBinding.inflate(layoutInflater)
        // Wraps the included top bar layout so its views can be reached.
        topBarBinding = TopBarLayBinding.bind(binding.topLay.root)
        setContentView(binding.root)

        topBarBinding.homeButton.setOnClickListener(this)

        // The cast requires the layout to hold a SupportMapFragment under this id.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.fragment_merch_map) as SupportMapFragment

        isID = intent.getIntExtra(IS_ID, -1)
        latitude = intent.getFloatExtra(LATITUDE_EXTRA, 0f)
        longitude = intent.getFloatExtra(LONGITUDINE_EXTRA, 0f)
        // Loads the cached institute before the network reply so the screen can render at once.
        istitute = RealmUtils.getInstitute(isID)


        catId = intent.getIntExtra(CAT_ID,-1)
        poiId=intent.getIntExtra(POI_ID_EXTRA,0)

        binding.buttonAction.visibility = View.VISIBLE
        binding.buttonAction.text=getString(R.string.create_donation)
        binding.buttonAction.setOnClickListener (this)

        binding.isRecycle.layoutManager = LinearLayoutManager(this)
        binding.isRecycle.adapter = AdapterSearch(schools,this)
        // Two-column grid for the discounts adapter, backed by listDisc.
        binding.depRecycle.layoutManager = GridLayoutManager(this, 2)
        binding.depRecycle.adapter = AdapterDiscounts(listDisc)

        binding.contactRecycle.layoutManager = LinearLayoutManager(this)

        topBarBinding.helpCard.setOnClickListener (this)



        // The map arrives asynchronously. onMapReady may run before or after askContent returns,
        // and both paths draw points.
        mapFragment.getMapAsync(this)



        binding.prefFav.setOnClickListener(this)

        // First render from cache, then fetch. The response triggers updateView again.
        updateView()
        askContent()


    }

    private fun askContent() {

        subscription = ApiManager.service.getIstitute(IstituteSingleParamToSend(isID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ((it.errors ?: emptyList()).isEmpty()) {
                        // Refreshes top bar data from the response before the rest is merged.
                        it.result?.updateCounter(this)
                        GenericUtils.fillTopBar(this,  topBarBinding.prirovikText,  topBarBinding.nameUser, topBarBinding.userImage)


                        it.result?.let {
                            // Fields missing from the response keep their previous values. The
                            // institute is also written back to Realm for later cached opens.
                            it.istitute?.let {
                                istitute = it
                                RealmUtils.addInstitutes(listOf(it))
                            }

                            it.pois?.let {
                                pois = it
                            }

                            it.schools?.let {
                                schools.clear()
                                schools.addAll(it)
                            }
                        }
                        updateView()
                    } else {
                        // Same message fallback as the favourite request, with a details-specific
                        // default.
                        Toast.makeText(this, it!!.errors?.get(0)?.error_msg
                                ?: getString(R.string.error_on_get_details), Toast.LENGTH_LONG).show()
                    }

                }) {
                    Toast.makeText(this, R.string.error_on_get_details, Toast.LENGTH_LONG).show()
                }
    }

    override fun onResume() {
        super.onResume()
        // Refills the top bar on every resume so changes made in other screens show on return.
        GenericUtils.fillTopBar(this, topBarBinding.prirovikText, topBarBinding.nameUser, topBarBinding.userImage)

    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }

    override fun onMapReady(map: GoogleMap) {
        mMap = map


        // Applies the raw JSON style resource before any marker is drawn.
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_map_json))

        // Without an institute nothing is drawn yet. updateView calls updateMapPoints again once
        // data arrives.
        istitute?.let{
            updateMapPoints()
        }


    }

    private fun updateMapPoints() {

        val realm= Realm.getDefaultInstance()
        val bmp:Bitmap?

        bmp = RealmUtils.getCat(catId)?.cat_map_icon?.url?.let{
            realm.where(UrlBinRealm::class.java).equalTo("url", it).findFirst()
        }?.image



        // Either coordinate at 0f means no exact position was given, so markers come from pois,
        // without the custom icon.
        if(latitude==0f||longitude==0f) {
            if((pois?:emptyList()).isNotEmpty()){
                val b=LatLngBounds.Builder()
                // With several points, the camera fits bounds covering all of them with 100 px
                // padding. A single point gets a fixed zoom of 15 instead.
                if((pois!!.size>1)) {
                    pois?.forEach {
                        val mo = MarkerOptions().position(LatLng(it.pun_latitudine, it.pun_longitudine)).title(it.pun_nome)
                        b.include(mo.position)
                        mMap?.addMarker(mo)
                    }

                    mMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100))
                }else{
                    val  mo = MarkerOptions().position(LatLng(pois!![0].pun_latitudine, pois!![0].pun_longitudine)).title(pois!![0].pun_nome)
                    mMap?.addMarker(mo)
                    mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            LatLng(pois!![0].pun_latitudine,
                                    pois!![0].pun_longitudine),
                            15f))

                }
            }
        }
        else
        {
            // Does nothing while the map is not ready; onMapReady repeats the call.
            mMap?.let{
                val mo = MarkerOptions().position(LatLng(latitude.toDouble(), longitude.toDouble())).title(istitute?.is_name)
                if (bmp != null)
                    mo.icon(BitmapDescriptorFactory.fromBitmap(bmp))
                it.addMarker(mo)
                it.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        LatLng(latitude.toDouble(),
                                longitude.toDouble()),
                        15f))
            }

        }
        realm.close()

    }

    private fun updateView() {

        // Stays empty until an institute is loaded.
        binding.titleText.text = istitute?.is_name

        // Clears the description and always shows the note with the schools label.
        binding.descriptionMerchText.text=null
        binding.noteText.visibility=View.VISIBLE
        binding.noteText.text=getString(R.string.affiliate_label_product_schools)

        val realm=Realm.getDefaultInstance()

        // The star is filled when the institute is a cached favourite and outlined otherwise. use
        // closes this Realm instance.
        if(realm.use { RealmUtils.isFavourite(it, isID, PAGE_NAME) }) {
            binding.prefFav.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_star_black_24dp))
        }else {
            binding.prefFav.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_star_border_black_24dp))
        }

        // Finds the image by the url RealmUtils returns for page "is" and this id. With no cached
        // entry or bitmap, the current image stays.
        val realm_bmp = Realm.getDefaultInstance()
        realm_bmp
                .where(UrlBinRealm::class.java)
                .equalTo("url", RealmUtils.getUrlObjFromRealm(PAGE_NAME, isID, realm_bmp))
                .findFirst()
                ?.let {
                    it.image?.let {
                        binding.imageMerch.setImageBitmap(it)
                    }
                }
        realm_bmp.close()



        // askContent changes the schools list in place, so only a notify is needed here.
        binding.isRecycle.adapter?.notifyDataSetChanged()
        // Example: with poiId 7, a "pun" contact with type_id 3 is dropped, one with type_id 7 is
        // kept, and other types are kept. With poiId 0, every contact is kept.
        istitute?.contacts?.let{ cs->
            // when opened for a specific point, contacts of other points are hidden
            binding.contactRecycle.adapter = AdapterContacts(cs.filter {
            (!(poiId!=0 && it.type=="pun" && it.type_id!=poiId))
            })
        }

        updateMapPoints()

        // Scrolls back to the top after each re-render.
        binding.scrollView.fullScroll(ScrollView.FOCUS_UP)

    }

    /**
     * Only school rows navigate. The other InterfaceAdapterSearch callbacks do nothing here.
     */
    override fun clickSchool(school: PrirovikSchool) {
        SchoolActivity.startActivity(this,school.school_id)

    }

    override fun clickMerch(merchant: PrirovikMerchant) {

    }

    override fun clickAff(aff: PrirovikAffiliate) {
    }

    override fun clickGeoRes(geoRes: GeocodeResult) {
    }

    override fun clickIstitute(istitute: PrirovikIstitute) {

    }

    companion object {

        /**
         * Intent extra keys shared by both startActivity variants and onCreate.
         */
        private const val IS_ID = "is_id"
        private const val LATITUDE_EXTRA = "lat_extra"
        private const val LONGITUDINE_EXTRA = "long_extra"

        private const val CAT_ID = "cat_id"
        private const val POI_ID_EXTRA = "poi_id"

        /**
         * Identifies institutes in the favourite, donation, help page and image lookups.
         */
        private const val PAGE_NAME = "is"
        /**
         * Full launcher: the category picks the marker icon, the point id filters contacts, and
         * the coordinates place the single marker.
         */
        fun startActivity(context: Context, isID: Int, catId: Int, poiId: Int, latitude: Float, longitude: Float) {
            context.startActivity(
                    Intent(context, IstituteActivity::class.java)
                            .putExtra(IS_ID, isID)
                            .putExtra(LATITUDE_EXTRA, latitude)
                            .putExtra(LONGITUDINE_EXTRA, longitude)
                            .putExtra(CAT_ID,catId)
                            .putExtra(POI_ID_EXTRA,poiId))
        }

        /**
         * Short launcher with only the id. onCreate then sees catId -1, poiId 0 and coordinates
         * 0f, so the map uses pois and contacts stay unfiltered.
         */
        fun startActivity(context: Context, isID: Int) {
            context.startActivity(
                    Intent(context, IstituteActivity::class.java)
                            .putExtra(IS_ID, isID)

            )
        }

    }
}
