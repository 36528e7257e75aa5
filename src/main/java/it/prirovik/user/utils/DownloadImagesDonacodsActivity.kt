package it.prirovik.user.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.prirovik.user.api.ApiManager
import it.prirovik.user.expenses.adapter.AdapterPrirovikForSelection
import it.prirovik.user.expenses.adapter.interfaceAdapterPrirovik
import it.prirovik.user.model.ConfigResult
import it.prirovik.user.model.EntityRespLogo
import it.prirovik.user.model.realm.LogoRealm
import it.prirovik.user.model.realm.UrlBinRealm
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Based class used to update Prirovik images
 * update Config, counters, save to Realm and then get all the Logo image
 */
abstract class DownloadImagesDonacodsActivity : BaseNetworkActivity(), interfaceAdapterPrirovik {

    /**
     * Refreshed when the image downloads complete. If it is null, no refresh happens.
     */
    var adapter: AdapterPrirovikForSelection? = null
    private var subscriptionImage: Disposable? = null

    override fun onDestroy() {
        if (subscriptionImage != null) subscriptionImage!!.dispose()
        super.onDestroy()
    }

    /**
     * Get the result from configuration call
     * update Realm entry
     * update counters
     * starts downloading images
     */
    fun updateRealmConf(result: ConfigResult) {//update realm db and adapter

        // The config update and the counter update share one transaction, so they commit together.
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        SharedPrefUtils.updateConf(result, realm)


        //load by counter
        result.updateCounter(this)

        // Commit before close. updateImages runs afterwards, so it reads the logo list with the
        // new config already saved.
        realm.commitTransaction()
        realm.close()

        updateImages()
    }

    /**
     * get all donacods logo images from realm db and download the
     * those which are changed
     */
    override fun updateImages() {
        val downloadImages = RealmUtils.imageLogoToDownloads()

        subscriptionImage = Observable.fromIterable<LogoRealm>(downloadImages)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap { t ->
                    val logoObservable = Observable.just(t)
                    // A failed request becomes an empty body, which removes the stored image,
                    // instead of an error, so the remaining logos still download and completion
                    // still fires.
                    val image = ApiManager.service.getImage(t.url)
                            .onExceptionResumeNext(Observable.just("".toResponseBody()))
                    // Zip keeps each response paired with the LogoRealm it was requested for.
                    Observable.zip<LogoRealm, ResponseBody, EntityRespLogo>(logoObservable, image, BiFunction { t1, t2 ->
                        EntityRespLogo(t1, t2)
                    })
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { el ->
                            val body = el.response.bytes()
                            val logoUrl = el.logoUrl
                            val realm = Realm.getDefaultInstance()
                            // An empty body removes the stored image for that url. Otherwise the
                            // bytes are saved with the logo's timestamp.
                            realm.executeTransaction { r1 ->
                                if (body.isEmpty()) {
                                    //image do not exist on server side, delete on local db
                                    r1.where(UrlBinRealm::class.java)
                                            .equalTo("url", logoUrl.url)
                                            .findFirst()?.deleteFromRealm()
                                } else {
                                    UrlBinRealm.saveImage(r1, body,
                                            logoUrl.url, logoUrl.tstamp)
                                }

                            }
                            realm.close()
                        }, { e -> e.printStackTrace() },
                        {
                            // Completion refreshes the adapter so rows show the new images. It is
                            // skipped if the stream errors.
                            adapter?.notifyDataSetChanged()
                        }
                )
    }
}
