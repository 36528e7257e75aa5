/*
 * Runs the login screen: it makes sure location permission has been asked for, signs in, fetches
 * the user configuration, and stores logo images in Realm before opening MainActivity. If both
 * saved credentials are present, sign-in starts on its own; otherwise it waits for the Send
 * button. The chain is doLogin, then dowloadImages, then MainActivity, and a failure at any step
 * returns the form to its editable state. The one subscription field always holds the chain now
 * running, so a new login or onDestroy can cancel it.
 */
package it.prirovik.user.start

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import io.realm.Realm

import it.prirovik.user.AppController
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityStartBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.EntityRespLogo
import it.prirovik.user.model.UserConfigResult
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils

import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.adapter.rxjava2.HttpException

class StartActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityStartBinding

    /**
     * Holds the config request first, then the image-download chain that replaces it; only the
     * most recent chain is disposed by doLogin and onDestroy.
     */
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStartBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.send.setOnClickListener(this)
        binding.registerButton.setOnClickListener(this)
        binding.retriveButton.setOnClickListener(this)

        // Startup runs at once only when both coarse and fine location are granted; otherwise it
        // waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            doStandardStartup()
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

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Startup runs whatever the user answered and whatever the request code, so denying
        // location still lets the saved login go ahead.
        doStandardStartup()
    }

    private fun doStandardStartup() {
        // Both stored values must be non-empty for the automatic login; if either is missing, the
        // screen just waits for a tap on Send.
        if (!TextUtils.isEmpty(SharedPrefUtils.getPassword(this)) && !TextUtils.isEmpty(
                SharedPrefUtils.getUsername(
                    this
                )
            )
        ) {

            binding.passwordEdit.setText(SharedPrefUtils.getPassword(this))
            binding.usernameEdit.setText(SharedPrefUtils.getUsername(this))

            doLogin()

        }
    }


    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.send -> {
                doLogin()
            }
            R.id.register_button -> {
                GenericUtils.openUrl(this, GenericUtils.USER_LINK)
            }
            R.id.retrive_button -> {
                GenericUtils.openUrl(this, GenericUtils.PASSWORD_RECOVER)
            }
        }
    }

    private fun doLogin() {
        if (!TextUtils.isEmpty(binding.usernameEdit.text) && !TextUtils.isEmpty(binding.passwordEdit.text)) {
            // The location is read and stored on AppController before the request is sent, so it
            // is already set by the time MainActivity opens.
            AppController.location = GenericUtils.lastLocation(this)

            // Credentials are saved before the server answers, so a rejected pair is still stored
            // and will be tried again on the next start.
            SharedPrefUtils.setPassword(this, binding.passwordEdit.text.toString())
            SharedPrefUtils.setUsername(this, binding.usernameEdit.text.toString())
            // Cancelling an earlier chain keeps a second tap on Send from running two logins that
            // both write the config and start downloads.
            subscription?.dispose()
            updateViewForRequest(true)

            subscription = ApiManager.service
                .getUserConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result: UserConfigResult ->
                        val errors = result.errors ?: emptyList()
                        // A null errors list counts as success; the spinner stays visible because
                        // the image download continues the same busy state.
                        if (errors.isEmpty()) {
                            SharedPrefUtils.setUserConf(this, result.result)
                            dowloadImages()
                        } else {
                            updateViewForRequest(false)
                            // Only the first error is shown; it falls back to the generic string
                            // when its message is null.
                            val errorMsg = result.errors!![0].error_msg
                            if (errorMsg != null) {
                                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(this, R.string.error_on_login, Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                    },
                    { throwable: Throwable ->
                        updateViewForRequest(false)
                        // HTTP 300 is treated as bad credentials; any other failure shows a dialog
                        // with the message or, if there is none, the exception's class name.
                        if (throwable is HttpException && throwable.code() == 300) {
                            Toast.makeText(
                                this,
                                R.string.invalid_username_or_password,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            MaterialDialog.Builder(this)
                                .title(R.string.error_on_login)
                                .content(
                                    String.format(
                                        getString(R.string.details_),
                                        throwable.message
                                            ?: throwable.javaClass.canonicalName
                                    )
                                )
                                .positiveText(R.string.close)
                                .show()
                        }
                    }
                )
        } else {
            Toast.makeText(this, R.string.fields_cant_be_empty, Toast.LENGTH_LONG)
                .show()
        }
    }

    private fun dowloadImages() {
        // Each pending logo gets its own request merged through flatMap, so results may arrive in
        // any order. A download that throws an Exception is replaced by an empty body rather than
        // failing the chain.
        subscription = Observable.fromIterable(RealmUtils.imageLogoToDownloads())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap { logo ->
            Observable.zip(
                Observable.just(logo),
                ApiManager.service.getImage(logo.url)
                .onExceptionResumeNext(
                    Observable.just(
                        "".toResponseBody()
                    )
                )
            ) { l, r ->
                EntityRespLogo(l, r)
            }

        }.observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe({ logo ->
            val bytes = logo.response.bytes()
            // An empty body deletes any stored row for that URL, and a non-empty one saves the
            // bytes with the logo's tstamp. Each logo uses its own transaction on a Realm instance
            // that use closes afterwards.
            val logoUrl = logo.logoUrl
            Realm.getDefaultInstance().use { it.executeTransaction { realm ->
                if (bytes.isNotEmpty()) {
                    UrlBinRealm.saveImage(realm, bytes, logoUrl.url, logoUrl.tstamp)
                } else {
                    realm.where(UrlBinRealm::class.java).equalTo("url", logoUrl.url).findFirst()
                        ?.deleteFromRealm()
                }
            } }
        }, { error ->
            Toast.makeText(
                this,
                R.string.error_on_login, Toast.LENGTH_LONG
            ).show()
            // An error here, such as a failed Realm write, stops the remaining downloads and
            // leaves the user on this screen to retry.
            updateViewForRequest(false)

        }, {
            // Completion arrives only after every logo has been handled; an empty download list
            // completes at once. The extras from the launching intent are passed on to
            // MainActivity.
            startActivity(Intent(this@StartActivity, MainActivity::class.java).also {
                if (intent.extras != null)
                    it.putExtras(intent.extras!!)
            })

            // Finishing removes the login screen, so pressing back in MainActivity does not return
            // here.
            finish()
        })
    }


    override fun onDestroy() {
        // Disposing before destruction stops later callbacks from showing toasts or touching the
        // binding of a destroyed activity.
        subscription?.dispose()
        super.onDestroy()
    }

    /**
     * true hides the action buttons and register text, shows the spinner and locks both fields;
     * false reverses each change exactly.
     */
    private fun updateViewForRequest(start: Boolean) {

        binding.send.visibility = if (start) View.INVISIBLE else View.VISIBLE
        binding.progress.visibility = if (start) View.VISIBLE else View.INVISIBLE
        binding.usernameEdit.isEnabled = !start
        binding.passwordEdit.isEnabled = !start
        binding.retriveButton.visibility = if (start) View.INVISIBLE else View.VISIBLE
        binding.registerText.visibility = if (start) View.INVISIBLE else View.VISIBLE
        binding.registerButton.visibility  = if (start) View.INVISIBLE else View.VISIBLE
    }

    companion object {

        /**
         * Passed to requestPermissions only; the result callback does not compare it.
         */
        const val MY_PERMISSIONS_REQUEST_LOCATION_STORAGE = 567
    }
}
