/*
 * Shows points of interest both as map markers and as rows in a list under the map. The data comes
 * from the API and is stored through RealmUtils. refreshPois fetches the data, keeps the response
 * in lastResult and calls updatePoiList. That pass clears the map, keeps POIs that have an enabled
 * category and lie inside a widened camera box, and resolves their affiliates, merchants and
 * schools according to the toggle flags. It then sorts the POIs by distance from the camera
 * centre, adds markers and finally swaps the rows into listItems, the list that AdapterPoi shares.
 * Camera idle, toggle clicks, returns from the filter and search screens, permission grants and
 * image downloads rerun the pass, and any camera move cancels a pending one.
 */
package it.prirovik.user.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.prirovik.user.R
import it.prirovik.user.affiliate.AffiliateActivity
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityMapBinding
import it.prirovik.user.istitute.IstituteActivity
import it.prirovik.user.main.MainActivity
import it.prirovik.user.map.adapter.AdapterPoi
import it.prirovik.user.map.adapter.InterfaceAdapterPoi
import it.prirovik.user.map.adapter.PoiSingleMap
import it.prirovik.user.merchant.MerchantActivity
import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.bodyresp.PoiResp
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikSchool
import it.prirovik.user.model.realm.GraphColors
import it.prirovik.user.model.realm.LogoRealmDefault
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.school.SchoolActivity
import it.prirovik.user.utils.DownloadImagesActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity
import kotlin.math.abs

class MapActivity : DownloadImagesActivity(), OnMapReadyCallback, View.OnClickListener,
	GoogleMap.OnCameraIdleListener, InterfaceAdapterPoi, GoogleMap.OnCameraMoveListener {
	/**
	 * Passed to AdapterPoi in onCreate, so it is changed in place and followed by
	 * notifyDataSetChanged instead of being replaced. After a pass it holds each shown Poi
	 * followed by one PoiSingleMap per resolved element.
	 */
	private val listItems = mutableListOf<Any>()
	/**
	 * Camera centre and zoom at the last rebuild. onCameraIdle compares against these so that an
	 * idle with no change does not redraw.
	 */
	private var lastPos: LatLng? = null
	private var lastZoom: Float? = null

	private var adapterPoi: AdapterPoi? = null
	/**
	 * The pending POI fetch. It is disposed before each new fetch and in onDestroy.
	 */
	private var subscribe: Disposable? = null
	/**
	 * The pending map and list pass. onCameraMove, each new pass and onDestroy dispose it, so a
	 * cancelled pass never reaches its completion block.
	 */
	private var subscriptionMap: Disposable? = null
	/**
	 * The latest successful response. Every later pass filters it again without a new fetch.
	 */
	private var lastResult: PoiResp? = null
	private lateinit var binding: ActivityMapBinding
	private lateinit var locationCallback: LocationCallback
	private lateinit var locationRequest: LocationRequest
	private var mFusedLocationClient: FusedLocationProviderClient? = null
	private var mMap: GoogleMap? = null

	// Filter visibility flags.
	private var visualizeMerch = true
	private var visualizeSchool = true
	private var visualizeAff = true
	/**
	 * Point picked in the search screen. It is drawn as a plain marker when the next pass
	 * completes and is then cleared.
	 */
	private var markerToAdd: LatLng? = null

	override fun onMapReady(googleMap: GoogleMap) {
		mMap = googleMap
		// Restores the camera saved by onPause through SharedPrefUtils before the first fetch, so
		// the first pass filters around the last viewed area.
		mMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_map_json))
		mMap?.setOnCameraIdleListener(this)
		mMap?.setOnCameraMoveListener(this)
		mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(
			LatLng(
				SharedPrefUtils.getMapLastLat(this),
				SharedPrefUtils.getMapLastLon(this)
			),
			SharedPrefUtils.getMapLastZoom(this)
		))
		// onCreate has already started a fetch. This call disposes that one if it is still
		// pending, and the new result is then filtered against the real camera.
		refreshPois()
	}

	private fun refreshPois() {
		updateViewForRequest(true)
		subscribe?.dispose()
		// Shows the progress bar and hides the list until either callback runs. Both the success
		// path and the failure path call updateViewForRequest(false).
		subscribe = ApiManager.service.getPois()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				if (it.result != null) {
					// Items are cleared here and the adapter told at once; updatePoiList refills
					// them when its pass completes.
					listItems.clear()
					binding.recyclePoi.adapter?.notifyDataSetChanged()
					RealmUtils.updateFromResp(it.result, this)
					GenericUtils.fillTopBar(
						this,
						binding.topLay.prirovikText,
						binding.topLay.nameUser,
						binding.topLay.userImage
					)
					lastResult = it.result
					updateImages()
					updatePoiList()
				} else if (it.errors.isNullOrEmpty()) {
					Toast.makeText(this, R.string.error_on_map_updating, Toast.LENGTH_LONG)
						.show()
				} else {
					Toast.makeText(
						this,
						String.format(
							"%s %s",
							getString(R.string.there_was_an_error),
							it.errors!![0].error_msg
						),
						Toast.LENGTH_LONG
					)
						.show()
				}
				updateViewForRequest(false)
			}, {
				updateViewForRequest(false)
				Toast.makeText(this, R.string.error_on_map_updating, Toast.LENGTH_LONG).show()
			})
	}

	/**
	 * Only hides emptyText. Showing it again is left to the completion block of updatePoiList.
	 */
	private fun updateViewForRequest(pendingReq: Boolean) {
		if (pendingReq) {
			binding.emptyText.visibility = View.GONE
		}
		binding.progressMap.visibility = if (pendingReq) View.VISIBLE else View.GONE
		binding.recyclePoi.visibility = if (pendingReq) View.GONE else View.VISIBLE
	}

	/**
	 * Exceptions are printed and swallowed, which leaves the map and list as they were when the
	 * exception was thrown.
	 */
	private fun updatePoiList() {
		try {
			// Removes every marker, including the search marker from an earlier pass, before the
			// new markers are added.
			mMap?.clear()
			if (ActivityCompat.checkSelfPermission(
					this,
					Manifest.permission.ACCESS_FINE_LOCATION
				) == PackageManager.PERMISSION_GRANTED
			) {
				mMap?.isMyLocationEnabled = true
			}
			val listItemsToAdd = mutableListOf<Any>()
			if (null != lastResult) {
				lastResult?.pois?.let { pois ->
					val cameraLoc = mMap?.cameraPosition?.target
					// Null while the map is not ready. In that case dist is null too, and the
					// filter falls back to category visibility alone.
					val farLeft: LatLng? = mMap?.projection?.visibleRegion?.farLeft
					var minLat = Double.MAX_VALUE
					var maxLat = -Double.MAX_VALUE
					var minLon = Double.MAX_VALUE
					var maxLon = -Double.MAX_VALUE
					// Builds the min and max bounds from the two visible corners. It starts from
					// the extreme doubles so that the first corner sets both ends.
					mMap?.projection?.visibleRegion?.latLngBounds?.northeast?.let { ne ->
						if (ne.latitude < minLat) minLat = ne.latitude
						if (ne.latitude > maxLat) maxLat = ne.latitude
						if (ne.longitude < minLon) minLon = ne.longitude
						if (ne.longitude > maxLon) maxLon = ne.longitude
					}
					mMap?.projection?.visibleRegion?.latLngBounds?.southwest?.let { sw ->
						if (sw.latitude < minLat) minLat = sw.latitude
						if (sw.latitude > maxLat) maxLat = sw.latitude
						if (sw.longitude < minLon) minLon = sw.longitude
						if (sw.longitude > maxLon) maxLon = sw.longitude
					}
					// Here dist only acts as a flag: it is non-null when both the camera centre
					// and farLeft are known, and only then does the box test below apply.
					val dist =
						if (null != cameraLoc && null != farLeft) GenericUtils.distFrom(
							cameraLoc,
							farLeft
						) * 1.5 else null
					if (null != farLeft) {
						// Widen the visible bounds by half their size on each side
						val latHalf = abs(maxLat - minLat) / 2
						maxLat += latHalf
						minLat -= latHalf
						val lonHalf = abs(maxLon - minLon) / 2
						maxLon += lonHalf
						minLon -= lonHalf
					}
					subscriptionMap?.dispose()
					// No subscribeOn is set, so the filter, the lookups and the sort run on the
					// thread that calls updatePoiList. Only the per-item handler and the
					// completion are posted to the main thread.
					subscriptionMap =
						Observable.fromIterable(pois).filter {
							// A fresh Realm instance is opened and closed for each POI while its
							// categories are checked.
							Realm.getDefaultInstance().let { realm ->
								var visible = false
								// A POI is visible when any of its categories is enabled. A POI
								// with a null or empty category list stays hidden.
								it.pun_cats?.forEach { cat ->
									visible = visible || RealmUtils.getCatEnable(cat, realm)
								}
								// The bounds test is strict, so a POI exactly on a widened edge is
								// left out.
								val visualize =
									if (visible && null != dist && null != cameraLoc) {
										it.pun_latitudine < maxLat
												&& it.pun_latitudine > minLat
												&& it.pun_longitudine < maxLon
												&& it.pun_longitudine > minLon
									} else {
										visible
									}
								realm.close()
								visualize
							}
						}.flatMap {
							// Which element kinds get resolved depends on the three toggle flags.
							// Ids that RealmUtils cannot resolve are skipped.
							val list = mutableListOf<Any>()
							if (visualizeAff) {
								it.pun_affiliates?.forEach { item ->
									RealmUtils.getAff(item)?.let { affiliate ->
										list.add(affiliate)
									}
								}
							}
							if (visualizeMerch) {
								it.pun_merchants?.forEach { item ->
									RealmUtils.getMerch(item)?.let { merch ->
										list.add(merch)
									}
								}
							}
							if (visualizeSchool) {
								it.pun_schools?.forEach { item ->
									RealmUtils.getSchool(item)?.let { school ->
										list.add(school)
									}
								}
							}
							Observable.just(PoiMap(it, list))
						}.filter {
							// A POI whose elements are all filtered out or unresolved gets neither
							// a marker nor a row.
							it.poiElements.isNotEmpty()
						}.sorted { poiMap, poiMap2 ->
							cameraLoc?.let { center ->
								val dist1 = GenericUtils.distFrom(center, poiMap.poi)
								// sorted gathers every item before it emits any, so markers appear
								// only after the whole filter has run. When the camera centre is
								// unknown, every pair compares as equal.
								val dist2 = GenericUtils.distFrom(center, poiMap2.poi)
								(abs(dist1) - abs(dist2)).toInt()
							} ?: 0
						}.observeOn(AndroidSchedulers.mainThread())
							.subscribe({ poiMap ->
								var image: Bitmap? = null
								// The icon is the cached bitmap of the first category's map icon.
								// If no bitmap is found, the marker keeps the default pin.
								val realm = Realm.getDefaultInstance()
								poiMap.poi.pun_cats?.getOrNull(0)?.let { catInt ->
									RealmUtils.getCat(catInt)?.let { cat ->
										cat.cat_map_icon?.url?.let { url ->
											image =
												realm.where(UrlBinRealm::class.java).equalTo(
													"url", url
												).findFirst()?.image
										}
									}
								}
								// At sufficient zoom the POI gets its category icon and a row for
								// itself plus one row per element. The tag stores pun_id on the
								// marker.
								if (toVisualizeWithMarker(poiMap.poi)) {
									mMap?.let { googleMap ->
										val marker =
											MarkerOptions().position(
												LatLng(
													poiMap.poi.pun_latitudine,
													poiMap.poi.pun_longitudine
												)
											)
												.title(poiMap.poi.pun_nome)
										image?.let{
											marker.icon(
												BitmapDescriptorFactory.fromBitmap(it)
											)
										}
										googleMap.addMarker(marker)?.let {
											it.tag = poiMap.poi.pun_id
										}
									}
									listItemsToAdd.add(poiMap.poi)
									poiMap.poiElements.forEach {
										listItemsToAdd.add(PoiSingleMap(poiMap.poi, it))
									}
								} else {
									// Below the zoom threshold the POI gets no rows. It gets a
									// marker only when a cached entry exists for the default "poi"
									// logo URL. If that entry has no bitmap, the category icon
									// found above is kept.
									var pinUrl = realm.where(
										LogoRealmDefault::class.java
									).equalTo("default_for", "poi").findFirst()?.url
									realm.where(UrlBinRealm::class.java).equalTo(
										"url",
										pinUrl
									).findFirst()
										?.let { realmImpl ->
											realmImpl.image?.let { image = it }
											mMap?.let { googleMap ->
												val marker =
													MarkerOptions().position(
														LatLng(
															poiMap.poi.pun_latitudine,
															poiMap.poi.pun_longitudine
														)
													).title(poiMap.poi.pun_nome)
												image?.let{
													marker.icon(
														BitmapDescriptorFactory.fromBitmap(
															it
														)
													)
												}
												googleMap.addMarker(marker)?.let {
													it.tag = poiMap.poi.pun_id
												}
											}
										}
								}
								realm.close()
							}, {
								it.printStackTrace()
							}, {
								// Runs after every marker of the pass, so the search point is
								// drawn on top of a freshly cleared map.
								markerToAdd?.let {
									mMap?.addMarker(
										MarkerOptions()
											.position(LatLng(it.latitude, it.longitude))
									)
									markerToAdd = null
								}
								// When nothing qualifies, the previous rows stay in listItems but
								// the list is hidden behind emptyText.
								if (listItemsToAdd.isEmpty()) {
									binding.emptyText.visibility = View.VISIBLE
									binding.recyclePoi.visibility = View.GONE
								} else {
									binding.emptyText.visibility = View.GONE
									binding.recyclePoi.visibility = View.VISIBLE
									listItems.clear()
									listItems.addAll(listItemsToAdd)
									binding.recyclePoi.adapter?.notifyDataSetChanged()
								}
							})

				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Example: pun_zoom is null and the categories have zooms 14 and 12, so the minimum is 12. A
	 * camera at zoom 11 then gives false, and one at zoom 13 gives true. With no zoom at all the
	 * result is false, except when the map is null, because Float.MAX_VALUE is compared with
	 * itself.
	 */
	private fun toVisualizeWithMarker(poi: Poi): Boolean {
		// POI zoom if set, otherwise the smallest zoom of its categories
		val minZoom = poi.pun_zoom?.takeIf { it > 0 }
			?: poi.pun_cats?.mapNotNull { RealmUtils.getCat(it)?.cat_zoom }?.minOrNull()
			?: Float.MAX_VALUE
		return minZoom <= (mMap?.cameraPosition?.zoom ?: Float.MAX_VALUE)
	}

	override fun onDestroy() {
		subscribe?.dispose()
		subscriptionMap?.dispose()
		super.onDestroy()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityMapBinding.inflate(layoutInflater)
		setContentView(binding.root)
		(supportFragmentManager.findFragmentById(R.id.fragment_map) as SupportMapFragment).getMapAsync(
			this
		)
		binding.topLay.homeButton.setOnClickListener(this)
		binding.recyclePoi.layoutManager = LinearLayoutManager(this)
		adapterPoi = AdapterPoi(listItems, this)
		binding.recyclePoi.adapter = adapterPoi
		binding.merchMap.setOnClickListener(this)
		binding.affMap.setOnClickListener(this)
		binding.topLay.helpCard.setOnClickListener(this)
		binding.schoolMap.setOnClickListener(this)
		binding.searchMap.setOnClickListener(this)
		binding.catMap.setOnClickListener(this)
		// Registers the activity as the click handler for the home, help, toggle, search and
		// category controls. The AdapterPoi click callbacks arrive through InterfaceAdapterPoi.
		binding.splitPanel.setPaneSizeMin(128)

		// Location updates are requested with this callback in onResume and removed in onPause.
		locationCallback = object : LocationCallback() {
			override fun onLocationResult(locationResult: LocationResult) {
			}
		}
		locationRequest = LocationRequest().apply {
			priority = LocationRequest.PRIORITY_LOW_POWER
			interval = UPDATE_INTERVAL
			fastestInterval = FASTEST_INTERVAL
		}
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
		// One Realm instance serves the three toggle buttons and is closed once they are set.
		Realm.getDefaultInstance().let { realm ->
			RealmUtils.getGraphColors(realm).let { col ->
				updateImageButtonBottom(binding.imageMerchMap, binding.merchMap, "merch", col, col.merch)
				updateImageButtonBottom(binding.imageAffMap, binding.affMap, "aff", col, col.aff)
				updateImageButtonBottom(binding.imageSchoolMap, binding.schoolMap, "school", col, col.school)
			}
			realm.close()
		}
		refreshPois()
	}

	/**
	 * Looks up the default logo row for the given type and shows its cached bitmap if there is
	 * one. The card colour is set only when that logo row has a URL.
	 */
	private fun updateImageButtonBottom(image: ImageView, cardBack: CardView, type: String, graph: GraphColors, graphType: String?) {
		var pinUrl: String?
		Realm.getDefaultInstance().let { realm ->
			pinUrl = realm
				.where(LogoRealmDefault::class.java)
				.equalTo("default_for", type).findFirst()?.url
			pinUrl?.let { url ->
				realm.where(UrlBinRealm::class.java).equalTo("url", url).findFirst()?.image?.let {
					image.setImageBitmap(it)
				}
				cardBack.setCardBackgroundColor(graph.getColor(graphType))
			}
			realm.close()
		}
	}

	override fun onRequestPermissionsResult(
		requestCode: Int, permissions: Array<out String>, grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Both grants must be present, in the order coarse then fine that onResume requests. The
		// rebuild then enables the my-location layer.
		if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION_STORAGE
			&& grantResults.size > 1
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED
			&& grantResults[1] == PackageManager.PERMISSION_GRANTED
		) {
			updatePoiList()
		}
	}

	override fun onResume() {
		super.onResume()
		GenericUtils.fillTopBar(
			this,
			binding.topLay.prirovikText,
			binding.topLay.nameUser,
			binding.topLay.userImage
		)
		binding.recyclePoi.adapter?.notifyDataSetChanged()
		// Both location permissions must be granted before updates start. Otherwise the
		// permissions are requested again on every resume.
		if (
			ActivityCompat.checkSelfPermission(
				this, Manifest.permission.ACCESS_COARSE_LOCATION
			) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
				this, Manifest.permission.ACCESS_FINE_LOCATION
			) == PackageManager.PERMISSION_GRANTED
		) {
			mFusedLocationClient?.requestLocationUpdates(
				locationRequest, locationCallback, null
			)
		} else {
			ActivityCompat.requestPermissions(
				this,
				arrayOf(
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION
				),
				MY_PERMISSIONS_REQUEST_LOCATION_STORAGE
			)
		}
	}

	override fun onPause() {
		mFusedLocationClient?.removeLocationUpdates(locationCallback)
		// Saves the camera centre and zoom, which onMapReady restores the next time the map opens.
		mMap?.cameraPosition?.let {
			SharedPrefUtils.setMapLocation(this, it.target, it.zoom)
		}
		super.onPause()
	}

	override fun onClick(p0: View?) {
		when (p0?.id) {
			R.id.home_button -> {
				MainActivity.startMainActivity(this)
			}
			// Each toggle flips one element kind and updates its icon state. The pass is rerun
			// without a new fetch, because the flags are read in its flatMap step.
			R.id.merch_map -> {
				visualizeMerch = !visualizeMerch
				GenericUtils.activeDeactive(binding.imageMerchMap, visualizeMerch)
				updatePoiList()
			}
			R.id.aff_map -> {
				visualizeAff = !visualizeAff
				GenericUtils.activeDeactive(binding.imageAffMap, visualizeAff)
				updatePoiList()
			}
			R.id.school_map -> {
				visualizeSchool = !visualizeSchool
				GenericUtils.activeDeactive(binding.imageSchoolMap, visualizeSchool)
				updatePoiList()
			}
			R.id.cat_map -> {
				FilterCategoryMapActivity.startActivityForResult(this, REQ_MAP)
			}
			R.id.search_map -> {
				SearchOnMapActivity.startActivityForRes(this)
			}
			R.id.help_card -> {
				WebActivity.startActivityForPage(this, PAGE_NAME)
			}
		}
	}

	/**
	 * The POI's first category, or 0 when the category list is null, is passed along with its id
	 * and its coordinates narrowed to Float.
	 */
	override fun clickMerch(merchant: PrirovikMerchant, poi: Poi) {
		MerchantActivity.startActivity(
			this,
			merchant.merch_id,
			poi.pun_cats?.get(0) ?: 0,
			poi.pun_id,
			poi.pun_latitudine.toFloat(),
			poi.pun_longitudine.toFloat()
		)
	}

	override fun clickAff(aff: PrirovikAffiliate, poi: Poi) {
		AffiliateActivity.startActivity(
			this,
			aff.aff_id,
			poi.pun_cats?.get(0) ?: 0,
			poi.pun_id,
			poi.pun_latitudine.toFloat(),
			poi.pun_longitudine.toFloat()
		)
	}

	override fun clickSchool(school: PrirovikSchool, poi: Poi) {
		SchoolActivity.startActivity(
			this,
			school.school_id,
			poi.pun_cats?.get(0) ?: 0,
			poi.pun_id,
			poi.pun_latitudine.toFloat(),
			poi.pun_longitudine.toFloat()
		)
	}

	override fun clickIs(istitute: PrirovikIstitute, poi: Poi) {
		IstituteActivity.startActivity(
			this,
			istitute.is_id,
			poi.pun_cats?.get(0) ?: 0,
			poi.pun_id,
			poi.pun_latitudine.toFloat(),
			poi.pun_longitudine.toFloat()
		)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A search result moves the camera to zoom 12 and queues the point for the next pass,
		// which the camera change starts.
		if (requestCode == SearchOnMapActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			data?.getParcelableExtra<LatLng>(SearchOnMapActivity.LAT_LON)?.let {
				mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 12.0f))
				markerToAdd = it
			}
		}
		// Any return from the category filter rebuilds, whatever the result code, so category
		// enablement is read again from Realm.
		if (requestCode == REQ_MAP) {
			updatePoiList()
		}
	}

	override fun onCameraMove() {
		// Cancels the pending pass so that a half-built pass does not continue while the camera
		// moves. onCameraIdle starts a new one.
		subscriptionMap?.dispose()
	}

	/**
	 * The first idle always rebuilds. After that, only a change of centre or zoom does.
	 */
	override fun onCameraIdle() {
		if(null == lastPos) {
			lastPos = mMap?.cameraPosition?.target
			lastZoom = mMap?.cameraPosition?.zoom
			updatePoiList()
		} else {
			val target = mMap?.cameraPosition?.target
			// The list is rebuilt when the centre or the zoom changes; the zoom decides which POIs
			// get a full marker and a row.
			if(lastPos?.latitude != target?.latitude || lastPos?.longitude != target?.longitude || lastZoom != mMap?.cameraPosition?.zoom) {
				lastPos = mMap?.cameraPosition?.target
				lastZoom = mMap?.cameraPosition?.zoom
				updatePoiList()
			}
		}
	}

	/**
	 * Reruns the pass, so the icon lookups in UrlBinRealm are made again.
	 */
	override fun onImagesDownloaded() {
		updatePoiList()
	}

	/**
	 * Pairs a POI with its resolved affiliate, merchant and school objects during a pass.
	 */
	class PoiMap(val poi: Poi, val poiElements: List<Any>)

	companion object {
		/**
		 * The request codes checked in onRequestPermissionsResult and onActivityResult. PAGE_NAME
		 * is the page passed to WebActivity by the help card.
		 */
		private const val MY_PERMISSIONS_REQUEST_LOCATION_STORAGE = 254
		private const val PAGE_NAME = "map"
		private const val REQ_MAP = 45
		private const val FASTEST_INTERVAL = 10L
		private const val UPDATE_INTERVAL = 60L
	}
}
