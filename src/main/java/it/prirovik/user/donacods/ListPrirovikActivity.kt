/*
 * Shows a scrollable list of the latest donacods fetched from the API and opens the detail screen
 * for the one the user picks. onCreate inflates the view binding, attaches an adapter over
 * listDonacods, wires the home and help buttons, then starts the first fetch through
 * askForContents. A successful fetch refreshes the top bar, refills the shared list in place and
 * notifies the adapter, while a failed one shows the generic error dialog.
 */
package it.prirovik.user.donacods

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityListPrirovikBinding
import it.prirovik.user.expenses.adapter.AdapterPrirovikForSelection
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.PrirovikItem
import it.prirovik.user.utils.DownloadImagesDonacodsActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.web.WebActivity

class ListPrirovikActivity : DownloadImagesDonacodsActivity(), View.OnClickListener {

    companion object {
        private const val PAGE_NAME = "donacods"
    }

    private lateinit var binding : ActivityListPrirovikBinding
    /**
     * The adapter is built over this same list instance, so it must be cleared and refilled in
     * place; assigning a new list would leave the adapter drawing the old rows.
     */
    private val listDonacods = mutableListOf<PrirovikItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityListPrirovikBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.recycleListPrirovik.layoutManager = LinearLayoutManager(this)
        // adapter, subscription and dialog are not declared here and come from the base activity.
        adapter = AdapterPrirovikForSelection(listDonacods, this)
        binding.recycleListPrirovik.adapter = adapter

        binding.topLay.homeButton.setOnClickListener(this)
        binding.topLay.helpCard.setOnClickListener(this)
        // The fetch runs once per creation; onResume only redraws the top bar.
        askForContents()
    }

    override fun onResume() {
        super.onResume()
        // The top bar is drawn on every resume and drawn again after each successful fetch, since
        // that response may change the values it shows.
        GenericUtils.fillTopBar(
            this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage
        )
    }

    //get the list of the last donacods
    override fun askForContents() {
        createLoadingDialog()
        //clean current process if exists
        subscription?.dispose()
        // The request runs on the io scheduler and its result is handled on the main thread,
        // because the success branch touches views and the adapter.
        subscription = ApiManager.service.getLastDonacods().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ resp ->
                dialog?.dismiss()
                resp.result.updateCounter(this)
                GenericUtils.fillTopBar(
                    this,
                    binding.topLay.prirovikText,
                    binding.topLay.nameUser,
                    binding.topLay.userImage
                )
                listDonacods.clear()
                // A null donacods field yields an empty list, so the screen is cleared rather than
                // keeping the previous rows.
                listDonacods.addAll(resp.result.donacods ?: listOf())
                updateRealmConf(resp.result)
                binding.recycleListPrirovik.adapter?.notifyDataSetChanged()
            }, { e ->
                createErrorDialog()
            })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.home_button -> {
                MainActivity.startMainActivity(this)
            }
            R.id.help_card -> {
                WebActivity.startActivityForPage(this, PAGE_NAME)
            }
        }
    }

    override fun imageUpdated() {
        //do nothing
    }

    override fun selectPrirovik(don_id: Int, position: Int) {
        // Only the id is passed on; position is ignored.
        SinglePrirovikActivity.startActivity(this, don_id)
    }

}
