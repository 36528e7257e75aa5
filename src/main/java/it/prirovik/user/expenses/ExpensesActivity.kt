/*
 * Shows the user's expenses. Every resume fetches them from the API on an IO thread, stores the
 * result through RealmUtils, refreshes the top bar, refills the list in place and starts logo
 * downloads. Taps open the add, manage, home or help screens. The running requests are held in
 * subscription and subscriptionImages, which are disposed before being replaced or when the
 * activity is destroyed.
 */
package it.prirovik.user.expenses

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityExpensesBinding
import it.prirovik.user.expenses.adapter.AdapterExpenses
import it.prirovik.user.expenses.adapter.ListnerExpense
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.EntityRespLogo
import it.prirovik.user.model.ExpenseItem
import it.prirovik.user.model.realm.LogoRealm
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.BaseNetworkActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

class ExpensesActivity : BaseNetworkActivity(), View.OnClickListener, ListnerExpense {
    private lateinit var binding : ActivityExpensesBinding
    /**
     * This list object is kept for the activity's whole life: it is handed to AdapterExpenses in
     * onCreate and later cleared and refilled, never replaced.
     */
    var listExpenses: MutableList<ExpenseItem> = ArrayList()

    override fun askForContents() {
        createLoadingDialog()
        // Cancels any request still running, so two quick resumes cannot have two responses
        // filling the list.
        if (subscription != null) subscription!!.dispose()
        subscription =
            ApiManager.service.getExpenses()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    with (dialog) {
                        this?.dismiss()
                    }
                    // True when errors is null or empty. Null gives null != false, which is true;
                    // empty gives true != false, which is true; a non-empty list gives false !=
                    // false, which is false.
                    if (response.errors?.isEmpty() != false) {
                        RealmUtils.updateFromResp(response.result, this)
                        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
                        updateImages()
                        listExpenses.clear()
                        listExpenses.addAll((response.result.expenses?: listOf()).filterNotNull())
                        binding.recycleExp.adapter?.notifyDataSetChanged()
                    } else {
                        // Only the first error is shown; its message falls back to error_n and
                        // then to "generic error".
                        val resp = response.errors!![0]
                        var errorMsg = resp.error_msg
                        if (errorMsg == null) {
                            errorMsg = resp.error_n ?: "generic error"
                        }
                        createErrorDialog(errorMsg)
                    }
                }, {
                    // A failure of the request itself lands here and shows the error dialog with
                    // its default text.
                    createErrorDialog()
                })
    }

    override fun onDestroy() {
        subscriptionImages?.dispose()
        subscription?.dispose()
        (binding.recycleExp.adapter as? AdapterExpenses)?.realm?.close()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExpensesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.addExpenseButton.setOnClickListener(this)
        binding.recycleExp.layoutManager = LinearLayoutManager(this)
        binding.recycleExp.adapter = AdapterExpenses(listExpenses, this)
        binding.topLay.homeButton.setOnClickListener(this)
        binding.topLay.helpCard.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        binding.topLay.prirovikText.text = SharedPrefUtils.getPrirovikTotalText(this)
        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
        // Reloads on every resume, including a return from any screen opened by a click here.
        askForContents()
    }

    override fun expenseListner(item: ExpenseItem) {
        ExpenseManageActivity.startActivity(this, item)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.add_expense_button -> {
                EditExpenseActivity.startActivityForNew(this, -1, true)
            }
            R.id.home_button -> {
                MainActivity.startMainActivity(this)
            }
            R.id.help_card -> {
                WebActivity.startActivityForPage(this, PAGE_NAME)
            }
        }
    }

    override fun updateImages() {
        // Each logo from RealmUtils.imageLogoToDownloads is zipped with its own download, so each
        // pair stays together even though flatMap lets the downloads finish in any order.
        this.subscriptionImages = Observable.fromIterable(RealmUtils.imageLogoToDownloads())
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .flatMap { logo: LogoRealm -> Observable.zip(
                Observable.just(logo),
                ApiManager.service.getImage(logo.url)
                    // a failed download continues with an empty body, which drops the cached image
                    .onExceptionResumeNext(
                        Observable.just(
                            "".toResponseBody())
                    ), { logo1: LogoRealm, resp: ResponseBody ->
                EntityRespLogo(
                    logo1,
                    resp
                )
            })
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe({ logo ->
                val files = logo.response.bytes()
                val logoUrl = logo.logoUrl
                // A separate Realm is opened for each downloaded logo and closed once its
                // transaction ends.
                val realm = Realm.getDefaultInstance()
                realm.executeTransaction { myRealm ->
                    // an empty body removes the cached image
                    if (files.isEmpty()) {
                        val urlBinRealm = myRealm.where(
                            UrlBinRealm::class.java
                        ).equalTo("url", logoUrl.url).findFirst()
                        urlBinRealm?.deleteFromRealm()
                    } else {
                        // Non-empty bytes are stored under the logo URL together with its tstamp.
                        UrlBinRealm.saveImage(
                            myRealm,
                            files,
                            logoUrl.url,
                            logoUrl.tstamp
                        )
                    }
                }
                realm.close()
            }, { obj: Throwable -> obj.printStackTrace() }) {
                // Runs only after every download has finished, and redraws the rows so they show
                // the stored images. It does not run if an error ends the stream.
                binding.recycleExp.adapter?.notifyDataSetChanged()
            }
    }

    /**
     * Left empty; rows are refreshed by the completion step of updateImages.
     */
    override fun imageUpdated() {}

    companion object {
        /**
         * Page name passed to WebActivity when the help card is tapped.
         */
        val PAGE_NAME = "expenses"
    }
}
