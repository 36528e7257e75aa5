/*
 * Opens a URL inside a WebView with scripts, file access, downloads and HTML file uploads enabled.
 * Callers pass either a full URL or a page name appended to BASE_PAGE, and onCreate runs it
 * through GenericUtils.addBaseParamToUrl before loading. Downloads are handed to the system
 * DownloadManager together with the page's cookies. File uploads go through a callback and an
 * activity reference held in the companion. CustomWebChromeClient stores the WebView's callback
 * and starts the chooser with request code 0. onActivityResult then delivers the chosen files and
 * clears the callback.
 */
package it.prirovik.user.web

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import it.prirovik.user.R
import it.prirovik.user.databinding.ActivityWebBinding
import it.prirovik.user.databinding.TopBarLayBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.utils.GenericUtils

class WebActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        private const val URL_EXTRA = "url_extra"
        private const val BASE_PAGE = "https://www.newsportal.example/api/help_user/?page="
        /**
         * Held in the companion rather than the instance because the chrome client that receives
         * it has no reference to the activity. At most one pending chooser callback is kept, and a
         * new request overwrites it.
         */
        private var fileCallback: ValueCallback<Array<Uri>>? = null
        /**
         * Set by each instance in onCreate and again in onResume. The file chooser is launched
         * from the one on screen.
         */
        private lateinit var webActivity: WebActivity

        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(URL_EXTRA, url)
            context.startActivity(intent)
        }

        fun startActivityForPage(context: Context, page: String) {
            val intent = Intent(context, WebActivity::class.java)
            // The page is appended verbatim: for example, page "faq" gives BASE_PAGE followed
            // directly by faq, with no encoding.
            intent.putExtra(URL_EXTRA, BASE_PAGE + page)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityWebBinding
    private lateinit var topBarBinding: TopBarLayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        topBarBinding = TopBarLayBinding.bind(binding.topLay.root)
        setContentView(binding.root)

        binding.webView.webChromeClient = CustomWebChromeClient()
        binding.webView.webViewClient = WebViewClient()

        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true
        settings.allowFileAccess = true

        // Called when the WebView reaches content it will not display itself, such as a link to a
        // file.
        binding.webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setMimeType(mimetype)
                // DownloadManager makes the request itself, not the WebView. Forwarding the
                // WebView's cookie and user agent lets that request carry the same session as the
                // page.
                addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
                addRequestHeader("User-Agent", userAgent)
                setDescription(getString(R.string.download_in_progress))
                setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
                allowScanningByMediaScanner()
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Saved under the app-specific Downloads directory, under the file's guessed name.
                setDestinationInExternalFilesDir(this@WebActivity, Environment.DIRECTORY_DOWNLOADS,
                        URLUtil.guessFileName(url, contentDisposition, mimetype))
            }
            val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
            Toast.makeText(applicationContext, getString(R.string.download_in_progress),
                    Toast.LENGTH_LONG).show()
        }

        val url = intent.getStringExtra(URL_EXTRA)

        // When the helper returns null, nothing is loaded and the WebView stays blank.
        val finalUrl = GenericUtils.addBaseParamToUrl(url)

        if (finalUrl != null) {
            binding.webView.loadUrl(finalUrl)
        }

        webActivity = this
    }

    override fun onResume() {
        super.onResume()
        webActivity = this

        GenericUtils.fillTopBar(this, topBarBinding.prirovikText, topBarBinding.nameUser, topBarBinding.userImage)
        topBarBinding.helpCard.visibility = View.GONE
        topBarBinding.homeButton.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        if (p0?.id == R.id.home_button) {
            MainActivity.startMainActivity(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the file chooser started by CustomWebChromeClient
        if (requestCode == 0) {

            if (fileCallback != null) {
                // parseResult turns the chooser result into URIs, or null when the user cancelled.
                // Passing null still ends the WebView's pending upload. Clearing the field
                // afterwards keeps a later result from reaching a callback that was already
                // answered.
                fileCallback!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                fileCallback = null
            }
        }
    }

    /**
     * A plain nested class has no reference to the activity. It therefore reaches both the
     * callback and the launching activity through the companion.
     */
    private class CustomWebChromeClient : WebChromeClient() {
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            fileCallback = filePathCallback
            fileChooserParams?.createIntent()?.also {
                ActivityCompat.startActivityForResult(webActivity, it, 0, null)
            }
            // Returning true tells the WebView the callback will be answered later, from
            // onActivityResult.
            return true
        }
    }
}
