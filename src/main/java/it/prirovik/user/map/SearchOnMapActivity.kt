/*
 * Lets the user type a query and lists matches from the app server together with address matches
 * from a geocoding service. Choosing a row either opens that place's detail screen or returns the
 * address's coordinates to the caller. Pressing Enter or Done starts one chain: the server search
 * runs first, its records are saved through RealmUtils and its response is kept in lastResp; then
 * the geocoding request runs, and the final handler rebuilds listElements from both. Each change
 * to listElements is followed by notifyDataSetChanged so the adapter shows it. A new search
 * disposes the previous chain, and onDestroy disposes the current one.
 */
package it.prirovik.user.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.prirovik.user.R
import it.prirovik.user.affiliate.AffiliateActivity
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivitySearchBinding
import it.prirovik.user.istitute.IstituteActivity
import it.prirovik.user.main.MainActivity
import it.prirovik.user.map.adapter.AdapterSearch
import it.prirovik.user.map.adapter.InterfaceAdapterSearch
import it.prirovik.user.merchant.MerchantActivity
import it.prirovik.user.model.bodyresp.GeocodeResult
import it.prirovik.user.model.bodyresp.SearchParamToSend
import it.prirovik.user.model.bodyresp.SearchResp
import it.prirovik.user.model.bodyresp.Sk
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore
import it.prirovik.user.model.realm.PrirovikSchool
import it.prirovik.user.school.SchoolActivity
import it.prirovik.user.utils.DownloadImagesActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils

import java.net.URLEncoder
import java.util.ArrayList
import java.util.Locale

/**
 * Show activity on which we search all items avaibles
 */
class SearchOnMapActivity : DownloadImagesActivity(), InterfaceAdapterSearch, View.OnClickListener {
    /** views of activity */
    lateinit var binding: ActivitySearchBinding

    /** adapter for show search result */
    var adapter: AdapterSearch? = null

    /** last search result status */
    var lastResp : SearchResp? = null

    /** rx subscription we can dispose */
    private var subscription: Disposable? = null

    /** list of search results */
    val listElements: MutableList<Any> = ArrayList()

    companion object {
        /** code to put int activity result extras */
        const val LAT_LON = "lat_lon"

        /** request code we send to intent */
        const val REQUEST_CODE = 123

        /**
         *Start activity for result for get result
         *
         *@param activity caller activity
         */
        fun startActivityForRes(activity: Activity) {
            val intent = Intent(activity, SearchOnMapActivity::class.java)
            // Only clickGeoRes sets RESULT_OK with coordinates; the other click handlers finish
            // without setting a result, so the caller receives Android's default RESULT_CANCELED.
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    /**
     * Override from activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.topLay.homeButton.setOnClickListener(this)

        // The adapter is given listElements itself, and later clear and add calls on that list
        // reach the screen through notifyDataSetChanged.
        adapter = AdapterSearch(listElements, this)
        binding.searchRecycle.layoutManager = LinearLayoutManager(this)
        binding.searchRecycle.adapter = adapter

        // Interact with search edit text to understand when search
        binding.searchEdit.setOnEditorActionListener { _, actionId, event ->
            if (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode || actionId == EditorInfo.IME_ACTION_DONE) {
                // && binds tighter than ||, so a search starts on an Enter key event or on the
                // Done action. The listener returns false in every branch, so the editor's default
                // handling of the action also runs.
                val searchQuery = binding.searchEdit.text

                // An empty query starts nothing and leaves the current list and any running search
                // untouched.
                if (TextUtils.isEmpty(searchQuery)) {
                    return@setOnEditorActionListener false
                }
                listElements.clear()
                adapter?.notifyDataSetChanged()
                // The previous query's server lists are forgotten, so a failed search shows none
                // of them.
                lastResp = null
                // Disposing the previous chain stops its handlers from later refilling
                // listElements with an older query's results.
                subscription?.dispose()
                // Search on prirovik server

                //region define observables
                subscription = ApiManager.service.appSearch(SearchParamToSend(searchQuery.toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .concatMap {
                            // concatMap comes after observeOn(mainThread), so the Realm update,
                            // the top bar refresh and the Toasts here run on the main thread. A
                            // null errors list counts as no errors.
                            if ((it.errors ?: listOf()).isEmpty()) {
                                if (it.result != null) {
                                    // Records are stored in Realm first because addToList later
                                    // looks each result up by id in Realm, not in the response.
                                    RealmUtils.updateFromResp(it.result, this)
                                    GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser,
                                            binding.topLay.userImage)
                                    updateImages()

                                    // The final handlers read the top and bottom lists from
                                    // lastResp.
                                    lastResp = it.result
                                    adapter?.notifyDataSetChanged()
                                }
                                else {
                                    // With no errors but no result, lastResp stays null, so only
                                    // geocoding rows can appear.
                                    Toast.makeText(this, R.string.error_on_retrive_data, Toast.LENGTH_LONG).show()
                                }
                            }
                            else {
                                // Only the first error message is shown; the geocoding request
                                // below still runs whatever the server returned.
                                Toast.makeText(this, it.errors!![0].error_msg, Toast.LENGTH_LONG).show()
                            }

                            // Search on google
                            val language = Locale.getDefault().language
                            // The query is URL-encoded as UTF-8; for example "Via Roma 1" becomes
                            // "Via+Roma+1" in the address parameter.
                            val address = URLEncoder.encode(searchQuery.toString(), "UTF-8")
                            // The base URL comes from the prirovik.geocode.url system property
                            // when it is set, otherwise from the default; the path is appended
                            // directly, so the base must end with a slash.
                            ApiManager.service.appGoogleSearch(
                                    (System.getProperty("prirovik.geocode.url") ?: "https://maps.google.com/") + "maps/api/geocode/json?address=$address&sensor=false&language=$language&key="+
                                        getString(R.string.google_maps_key))
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // Rows are ordered as server top results, then geocoding
                                    // results, then server bottom results. For example, 2 top, 3
                                    // geocoding and 1 bottom give rows 0-1 top, 2-4 geocoding and
                                    // 5 bottom, minus any top or bottom item not found in Realm.
                                    listElements.clear()
                                    lastResp?.search_result_top?.forEach {
                                        addToList(listElements, it)
                                    }
                                    it.results?.let { it1 -> listElements.addAll(it1) }
                                    lastResp?.search_result_bottom?.forEach {
                                        addToList(listElements, it)
                                    }

                                    adapter?.notifyDataSetChanged()
                                },
                                {
                                    // If either request fails, no geocoding rows are shown, only
                                    // the server lists kept in lastResp; when the server request
                                    // itself failed, lastResp is null and the list stays empty.
                                    listElements.clear()
                                    lastResp?.search_result_top?.forEach {
                                        addToList(listElements, it)
                                    }
                                    lastResp?.search_result_bottom?.forEach {
                                        addToList(listElements, it)
                                    }
                                    adapter?.notifyDataSetChanged()
                                    Toast.makeText(this, R.string.error_on_retrive_data, Toast.LENGTH_LONG).show()
                                }
                        )
                //endregion
            }
            false
        }
    }

    override fun onDestroy() {
        // Disposing first stops a pending search from touching views or showing Toasts after the
        // activity is gone.
        subscription?.dispose()
        super.onDestroy()
    }

    /**
     * Add an item to list
     *
     *@param listElements list to add
     *@param searchItem item to add to list
     */
    @Suppress("ComplexMethod")
    fun addToList(listElements: MutableList<Any>, searchItem: Sk) {
        // Each Sk is resolved by its type to the Realm record with the same id. An unknown sk_type
        // or an id missing from Realm adds nothing, so the list can hold fewer rows than the
        // server returned; for example, an "aff" item whose id is not in Realm is skipped.
        when (searchItem.sk_type) {
            "merch" -> {
                val merch = RealmUtils.getMerch(searchItem.sk_type_id)
                if(merch != null)
                    listElements.add(merch)
            }
            "mercho" -> {
                val merchO = RealmUtils.getMerchO(searchItem.sk_type_id)
                if(merchO != null)
                    listElements.add(merchO)
            }
            "aff" -> {
                val aff = RealmUtils.getAff(searchItem.sk_type_id)
                if(aff != null)
                    listElements.add(aff)
            }
            "school" -> {
                val school = RealmUtils.getSchool(searchItem.sk_type_id)
                if(school != null)
                    listElements.add(school)
            }
            "is" -> {
                val inst = RealmUtils.getInstitute(searchItem.sk_type_id)
                if(inst != null)
                    listElements.add(inst)
            }
        }
    }

    /**
     * Override from activity
     */
    override fun onResume() {
        super.onResume()
        // The top bar is filled again each time the screen comes back to the front, as well as
        // after each successful server search.
        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
    }

    /**
     * Override from onClickListener
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.home_button) {
            MainActivity.startMainActivity(this)
        }
    }

    /**
     * Override from DownloadImagesActivity, is called when all images was downloaded
     */
    override fun onImagesDownloaded() {
        // Redraws every row once the downloads finish so the rows can use the new images.
        binding.searchRecycle.adapter?.notifyDataSetChanged()
    }

    /**
     * Override from InterfaceAdapterSearch
     */
    override fun clickMerch(merchant: PrirovikMerchant) {
        // Opening a detail screen finishes this one without setting a result, so the caller gets
        // no coordinates; the other detail handlers below behave the same way.
        MerchantActivity.startActivity(this, merchant.merch_id)
        finish()
    }

    /**
     * Override from InterfaceAdapterSearch
     */
    override fun clickAff(aff: PrirovikAffiliate) {
        AffiliateActivity.startActivity(this, aff.aff_id)
        finish()
    }

    /**
     * Override from InterfaceAdapterSearch
     */
    override fun clickSchool(school: PrirovikSchool) {
        SchoolActivity.startActivity(this, school.school_id)
        finish()
    }

    /**
     * Override from InterfaceAdapterSearch
     */
    override fun clickGeoRes(geoRes: GeocodeResult) {
        val data = Intent()
        // The value from getLatLng goes under LAT_LON, the key the caller started through
        // startActivityForRes reads from the result.
        data.putExtra(LAT_LON, geoRes.getLatLng())
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Override from InterfaceAdapterSearch
     */
    override fun clickIstitute(istitute: PrirovikIstitute) {
        IstituteActivity.startActivity(this, istitute.is_id)
        finish()
    }
}
