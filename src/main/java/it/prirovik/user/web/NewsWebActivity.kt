/*
 * Shows one news article. The id arrives as an intent extra set by startActivity. onCreate sets up
 * a WebView and calls askForContents, which fetches the article on an IO thread and renders its
 * HTML body on the main thread. The subscription and dialog fields are shared between
 * askForContents and its Rx callbacks. onResume fills the top bar and wires its home button back
 * to MainActivity.
 */
package it.prirovik.user.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityNewsWebBinding
import it.prirovik.user.databinding.TopBarLayBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.bodyresp.SingleNewsParamToSend
import it.prirovik.user.utils.BaseNetworkActivity
import it.prirovik.user.utils.GenericUtils
import java.io.InvalidObjectException

class NewsWebActivity : BaseNetworkActivity(), View.OnClickListener {

    companion object {
        val NEWS_ID = "news_id"

        fun startActivity(context: Context, id: Int) {
            val intent = Intent(context, NewsWebActivity::class.java)
            intent.putExtra(NEWS_ID, id)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityNewsWebBinding
    private var newsId = 0
    private lateinit var topBarBinding: TopBarLayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewsWebBinding.inflate(layoutInflater)
        topBarBinding = TopBarLayBinding.bind(binding.topLay.root)
        setContentView(binding.root)

        // A missing extra gives id 0, and that value is still sent in the request unchanged.
        newsId = intent.getIntExtra(NEWS_ID, 0)

        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.webViewClient = WebViewClient()

        val settings = binding.webView.settings
        settings.javaScriptEnabled = true


        askForContents()
    }

    override fun imageUpdated() {

    }

    override fun askForContents() {
        createLoadingDialog()

        // Any earlier request is disposed first, so calling askForContents again cannot leave two
        // responses writing into the same WebView.
        subscription?.dispose()

        val request = ApiManager.service.getSingleNews(SingleNewsParamToSend(newsId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        subscription = request.subscribe({ singleNewsResponse ->
            if ((singleNewsResponse.errors ?: mutableListOf()).isEmpty()) {
                singleNewsResponse.result?.updateCounter(this)
                GenericUtils.fillTopBar(this, topBarBinding.prirovikText, topBarBinding.nameUser, topBarBinding.userImage)

                singleNewsResponse.result?.let {
                    it.updateCounter(this)

                    // Only the first entry of the news list is shown, and its body is used as raw
                    // HTML.
                    val html = it.news!![0].news_body!!

                    // The base URL lets relative links and resources in the HTML resolve against
                    // that site. The null MIME type makes the WebView treat the data as HTML.
                    binding.webView.loadDataWithBaseURL("https://www.newsportal.example/", html,
                            null, null, null)

                    dialog?.dismiss()
                }
            } else {
                // Only the first server error is reported, with a fixed message when that error
                // has none.
                throw InvalidObjectException(singleNewsResponse.errors!![0].error_msg ?: "error on get news")
            }

        }, {
            createErrorDialog()
        })
    }

    override fun onResume() {
        super.onResume()

        GenericUtils.fillTopBar(this, topBarBinding.prirovikText, topBarBinding.nameUser, topBarBinding.userImage)
        topBarBinding.helpCard.visibility = View.GONE
        topBarBinding.homeButton.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        if (p0?.id == R.id.home_button) {
            MainActivity.startMainActivity(this)
        }
    }
}
