/*
 * Runs a home screen's news list and its side jobs. updateNews fetches a page, refills listOfNews
 * in place (the adapter holds that same list) and writes each news image entry to Realm, then
 * updateImages downloads each pending logo and stores or drops its bytes, redrawing the list when
 * the batch ends. onActivityResult sends a scanned QR code to the API, and manageIntent turns
 * notification extras into an action, optionally behind a dialog. initRecycleNews must run once a
 * layout with those ids is set, or progress and recycle stay null and every visibility or refresh
 * call on them does nothing.
 */
package it.prirovik.user.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.zxing.integration.android.IntentIntegrator

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.firebase.MyFirebaseMessagingService
import it.prirovik.user.main.adapter.AdapterNews
import it.prirovik.user.main.adapter.NewsListner
import it.prirovik.user.model.AssPrirovik
import it.prirovik.user.model.EntityRespLogo
import it.prirovik.user.model.bodyresp.News
import it.prirovik.user.model.bodyresp.NewsParamToSend
import it.prirovik.user.model.realm.LogoRealm
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.ActionUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils

import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

open class BaseMainActivity : AppCompatActivity(), NewsListner {

    /**
     * Null until initRecycleNews runs, or if the layout has no such view; every use goes through a
     * safe call.
     */
    var recycle: RecyclerView? = null
    /**
     * A val because AdapterNews keeps this instance, so updates must mutate it rather than replace
     * it.
     */
    val listOfNews = mutableListOf<News>()
    /**
     * One disposable per request kind; each is disposed before a new request of its kind starts,
     * so responses from an older request cannot land after a newer one.
     */
    private var subscriptionImages: Disposable? = null
    private var subscriptionNews: Disposable? = null
    private var subscriptionScan: Disposable? = null
    var progress: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Intents delivered later arrive through onNewIntent and take the same path.
        manageIntent(intent)
    }

    fun initRecycleNews() {
        progress = findViewById(R.id.progress_home)
        // The apply block runs only when the view is found.
        recycle = findViewById<RecyclerView>(R.id.recycle_home)?.apply {
            layoutManager = LinearLayoutManager(this@BaseMainActivity)
            adapter = AdapterNews(listOfNews, this@BaseMainActivity)
        }
    }

    fun updateImages() {
        val logos = RealmUtils.imageLogoToDownloads()
        // Cancels any batch still running, so two downloads of the same logo cannot overlap.
        subscriptionImages?.dispose()
        // A failed image request is replaced with an empty body, which removes its cached row, so
        // one failed logo does not end the stream for the others.
        subscriptionImages = Observable.fromIterable(logos)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap { logo -> Observable.zip(Observable.just(logo), ApiManager.service.getImage(logo.url).onExceptionResumeNext(Observable.just("".toResponseBody())), BiFunction { img: LogoRealm, resp: ResponseBody -> EntityRespLogo(img, resp) }) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // The subscribe callbacks run on the main thread, because of the last
                    // observeOn. bytes() reads the whole body, and the fallback body gives an
                    // empty array.
                    val bytes = it.response.bytes()
                    val logoUrl = it.logoUrl
                    // use closes this Realm instance after the transaction, and executeTransaction
                    // commits the transaction or cancels it if the block throws.
                    Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                        // An empty body, whether from the fallback or from the server, removes the
                        // first cached row with this url instead of saving zero bytes.
                        if (bytes.isEmpty()) {
                            val elem = it.where(UrlBinRealm::class.java).equalTo("url", logoUrl.url).findFirst()
                            elem?.deleteFromRealm()
                        } else {
                            UrlBinRealm.saveImage(it, bytes, logoUrl.url, logoUrl.tstamp)
                        }
                    } }
                },
                {
                    // Errors are only logged, and onComplete does not run after one, so the list
                    // is not redrawn.
                    it.printStackTrace()
                },
                {
                    // Runs once after every logo has been handled, giving a single redraw for the
                    // whole batch.
                    recycle?.adapter?.notifyDataSetChanged()
                }
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is null for request codes that did not come from the scanner, and those go to
        // super below.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            // contents is null when the scan was cancelled, and then nothing happens.
            if (result.contents != null) {
                if (subscriptionScan != null) subscriptionScan?.dispose()
                subscriptionScan = ApiManager.service.assocPrirovik(AssPrirovik(result.contents))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ userResult -> // onSuccess
                        if (userResult.errors.isNullOrEmpty()) {
                            userResult.result?.let {
                                it.updateCounter(this)
                                // The total is read again after updateCounter, from the same
                                // source onResume uses, into the top bar's text or the home's own.
                                (findViewById<TextView>(R.id.prirovik_text) ?: findViewById(R.id.prirovik_tot_text))?.text = SharedPrefUtils.getPrirovikTotalText(this)
                            }
                            Toast.makeText(this, R.string.prirovik_ass_with_success, Toast.LENGTH_LONG).show()
                        } else {
                            // Only the first error is shown. The !! holds here because
                            // isNullOrEmpty was false.
                            val err = userResult.errors!![0].error_msg
                            if (err != null) {
                                Toast.makeText(this, err, Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(this, R.string.qr_error, Toast.LENGTH_LONG).show()
                            }
                        }
                    }) { _ -> // onError
                        Toast.makeText(this, R.string.qr_error, Toast.LENGTH_LONG).show()
                    }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        manageIntent(intent)
    }

    private fun manageIntent(intent: Intent) {
        // Ignore intents addressed to a different user
        intent.getStringExtra(MyFirebaseMessagingService.U_ID)?.let { u_id ->
            if (SharedPrefUtils.getId(this) != u_id.toIntOrNull() ?: return) return
        }
        // Reached only when there is no user id extra or it equals the stored id. A value that is
        // not a number, such as "abc", makes toIntOrNull return null, and ?: return leaves the
        // method.
        val action = intent.getStringExtra(MyFirebaseMessagingService.ACTION_NOTI)
        // With the dialog flag set, the action runs only when OK is pressed. Without it, the
        // action runs at once.
        if (intent.getBooleanExtra(MyFirebaseMessagingService.OPEN_DIALOG_NOTI, false)) {
            val dialog = MaterialDialog.Builder(this)
            // The title and content are each set only when their extra is present.
            intent.getStringExtra(MyFirebaseMessagingService.TITLE_NOTI)?.let {
                dialog.title(it)
            }
            intent.getStringExtra(MyFirebaseMessagingService.MESS_NOTI)?.let {
                dialog.content(it)
            }
            dialog.positiveText(R.string.ok).onPositive { _, _ ->
                ActionUtils.manageAction(this, action)
            }.show()
        } else {
            ActionUtils.manageAction(this, action)
        }
    }

    fun updateNews(page: String) {
        // Shows the progress view and hides the list until one of the callbacks below resets them.
        updateView(true)
        subscriptionNews?.dispose()
        subscriptionNews = ApiManager.service.getNews(NewsParamToSend(page))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.errors.orEmpty().isEmpty()) {
                        // The counter is updated before the list is replaced.
                        response.result?.updateCounter(this)
                        listOfNews.clear()
                        listOfNews.addAll(response.result?.news ?: emptyList())
                        // Both images of each news item are written in one transaction, and a null
                        // image is skipped. The instance is closed right after the commit.
                        val realm = Realm.getDefaultInstance()
                        realm.beginTransaction()
                        listOfNews.forEach { news ->
                            news.news_background_img?.let {
                                realm.insertOrUpdate(it)
                            }
                            news.news_img?.let {
                                realm.insertOrUpdate(it)
                            }
                        }
                        realm.commitTransaction()
                        realm.close()
                        // Called after the commit, so the image rows written above are already
                        // stored when the logo batch starts.
                        updateImages()
                        updateView(false)
                        recycle?.adapter?.notifyDataSetChanged()
                    } else {
                        // Shows the first error's message, or the default text when that message
                        // is null.
                        Toast.makeText(this, response.errors?.get(0)?.error_msg ?: getString(R.string.error_on_retrive_news), Toast.LENGTH_LONG).show()
                        updateView(false)
                    }
                },
                {
                    // Covers network and parsing failures. The list and progress are reset the
                    // same way as on an API error.
                    Toast.makeText(this, R.string.error_on_retrive_news, Toast.LENGTH_LONG).show()
                    updateView(false)
                }
            )
    }

    /**
     * Exactly one of the two views is visible at a time: true shows progress, false shows the
     * list.
     */
    private fun updateView(updating: Boolean) {
        progress?.visibility = if (updating) View.VISIBLE else View.GONE
        recycle?.visibility = if (updating) View.GONE else View.VISIBLE
    }

    /**
     * All three requests are disposed before super, so no callback touches the views of a
     * destroyed activity.
     */
    override fun onDestroy() {
        subscriptionImages?.dispose()
        subscriptionNews?.dispose()
        subscriptionScan?.dispose()
        super.onDestroy()
    }

    override fun clickNews(news: News) {
        // The news link goes through the same action handler that notifications use.
        ActionUtils.manageAction(this, news.news_link)
    }
}
