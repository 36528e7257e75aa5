package it.prirovik.user.utils

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.prirovik.user.api.ApiManager
import it.prirovik.user.model.EntityRespLogo
import it.prirovik.user.model.realm.LogoRealm
import it.prirovik.user.model.realm.UrlBinRealm
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * This is the Base class to get all the logo images
 * listed by RealmUtils and store them in Realm
 */
abstract class DownloadImagesActivity : AppCompatActivity() {

    /**
     * subscription to get logo image server resources
     */
    private var subscriptionImages: Disposable? = null

    /**
     * 1. READ from Realm the logos whose image needs to be updated
     * 2. download each image from the server
     * 3. map it into EntityRespLogo and save it in Realm
     * 4. call the abstract method to be overridden when done
     */
    fun updateImages() {
        val downloadImages = RealmUtils.imageLogoToDownloads()

        // Disposing the previous run stops two downloads from writing the same records at once.
        if (subscriptionImages != null) subscriptionImages!!.dispose()
        // The final observeOn makes the subscriber, and so the Realm writes, run on the main
        // thread.
        subscriptionImages = Observable.fromIterable<LogoRealm>(downloadImages)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap { t ->
                    val logoObservable = Observable.just(t)
                    // A failed request is replaced by an empty body, which removes the cached
                    // image, so one failure does not end the stream with an error.
                    val image = ApiManager.service.getImage(t.url)
                            .onExceptionResumeNext(Observable.just("".toResponseBody()))
                    // Zip pairs each logo with its own response, keeping the bytes tied to the
                    // right record.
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
                            // An empty body deletes the stored image for the url. Any other body
                            // is saved with the logo's timestamp.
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
                            // Runs only after every logo is processed, and never if the stream
                            // ends in error.
                            onImagesDownloaded()
                        }
                )
    }

    abstract fun onImagesDownloaded()

    /**
     * dispose subscription to get logo image
     */
    override fun onDestroy() {
        // Stops pending downloads and callbacks once the activity is gone.
        if (null != subscriptionImages) {
            subscriptionImages!!.dispose()
        }
        super.onDestroy()
    }
}
