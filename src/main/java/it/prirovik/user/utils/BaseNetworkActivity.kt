/*
 * Base activity for screens that load content over the network, sharing one dialog slot and two Rx
 * subscriptions. Subclasses implement askForContents, which the retry dialog calls, and
 * imageUpdated, which runs after each cached logo changes. updateImages downloads the logos
 * RealmUtils reports and stores their bytes in Realm, deleting a row when its download fails.
 * onDestroy disposes both subscriptions and dismisses the dialog before calling super.
 */
package it.prirovik.user.utils

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.model.EntityRespLogo
import it.prirovik.user.model.realm.UrlBinRealm

import okhttp3.ResponseBody.Companion.toResponseBody

abstract class BaseNetworkActivity : AppCompatActivity() {

    var subscription: Disposable? = null
    /**
     * Only one dialog is kept. Each create method dismisses the current one before replacing it,
     * so loading and error dialogs never stack.
     */
    var dialog: MaterialDialog? = null

    var subscriptionImages: Disposable? = null

    override fun onDestroy() {

        subscription?.dispose()
        subscriptionImages?.dispose()
        dialog?.dismiss()

        super.onDestroy()
    }

    /**
     * The dialog is non-cancelable, so the only way out is OK, which finishes the activity.
     */
    fun createErrorDialog(message: String) {

        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.ok)
                .onPositive { _, _ ->
                    finish()
                }

                .cancelable(false)
                .build()

        dialog?.show()
    }

    /**
     * Asks whether to retry: yes calls askForContents again, and no finishes the activity.
     */
    fun createErrorDialog() {

        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this)
                .content(R.string.error_on_get_contents)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive { _, _ ->
                    askForContents()
                }
                .onNegative { _, _ ->
                    finish()
                }
                .cancelable(false)
                .build()

        dialog?.show()
    }

    abstract fun askForContents()

    /**
     * progress(true, 0) gives an indeterminate spinner, and cancelable(false) keeps it up until
     * another dialog call replaces or dismisses it.
     */
    fun createLoadingDialog(content: String) {
        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this)
                .content(content)
                .cancelable(false)
                .progress(true, 0)
                .build()

        dialog?.show()
    }

    fun createLoadingDialog() {
        createLoadingDialog(getString(R.string.download_in_progress))
    }


    open fun updateImages() {

        val logoToDovnload =
                RealmUtils.imageLogoToDownloads()

        // A repeated call cancels the previous run before starting a new one.
        subscriptionImages?.dispose()

        subscriptionImages =
                Observable.fromIterable(logoToDovnload)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .flatMap { img ->

                            val o1 = Observable.just(img)
                            // A download that throws an Exception resumes with an empty body, which
                            // removes the cached row, so one failure does not end the whole stream.
                            val o2 = ApiManager.service
                                    .getImage(img.url)
                                    .onExceptionResumeNext(
                                            Observable.just(
                                                    "".toResponseBody()
                                            )
                                    )

                            // Zip pairs each logo entry with its own response, so the subscriber
                            // knows which url and tstamp the bytes belong to.
                            Observable.zip(o1, o2, { logo, resp ->
                                EntityRespLogo(logo, resp)
                            })
                        }
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe({

                            // The last observeOn delivers each pair on the main thread, where the
                            // Realm write below runs.
                            val bs = it.response.bytes()
                            val logoUrl = it.logoUrl

                            Realm.getDefaultInstance().use { realm -> realm.executeTransaction {

                                // An empty body, including the one substituted after an exception,
                                // removes the cached row for that url instead of saving zero
                                // bytes.
                                if (bs.isEmpty()) {

                                    val delImg =
                                            it.where(UrlBinRealm::class.java)
                                                    .equalTo(
                                                            "url",
                                                            logoUrl.url
                                                    )
                                                    .findFirst()
                                    delImg?.deleteFromRealm()
                                } else
                                    UrlBinRealm.saveImage(
                                            it,
                                            bs,
                                            logoUrl.url,
                                            logoUrl.tstamp
                                    )

                                // This runs inside the transaction once per processed logo, not
                                // once at the end.
                                imageUpdated()
                            } }
                        }, { it.printStackTrace() }, {})
    }

    abstract fun imageUpdated()
}
