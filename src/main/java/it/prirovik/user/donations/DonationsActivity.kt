/*
 * Shows the user's donations as a list and sends taps on it to other screens. On every resume it
 * refills the top bar and calls askForContents. That method shows a loading dialog, fetches the
 * donations on an IO thread and handles the response on the main thread. A response without errors
 * is stored via RealmUtils, refreshes the top bar and replaces the contents of listOfDonations,
 * which the adapter reads. Otherwise an error dialog is shown.
 */
package it.prirovik.user.donations

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityDonationsBinding
import it.prirovik.user.donations.adapter.AdapterDonations
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.DonationItem
import it.prirovik.user.utils.BaseNetworkActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.web.WebActivity

class DonationsActivity : BaseNetworkActivity(), View.OnClickListener, AdapterDonations.InterfaceAdapterDonations {

    companion object {
        const val PAGE_NAME = "donations"
    }

    private lateinit var binding: ActivityDonationsBinding
    /**
     * The adapter keeps this same list instance, so the list is cleared and refilled in place
     * rather than reassigned.
     */
    private val listOfDonations: MutableList<DonationItem> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDonationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.topLay.homeButton.setOnClickListener(this)
        binding.topLay.helpCard.setOnClickListener(this)
        binding.recycleDonations.layoutManager = LinearLayoutManager(this)
        binding.recycleDonations.adapter = AdapterDonations(listOfDonations, this)
        binding.addDonationButton.setOnClickListener(this)
    }


    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.add_donation_button -> EditDonationActivity.startActivityForNew(this)
            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
        }
    }

    override fun onResume() {
        super.onResume()
        GenericUtils.fillTopBar(this,binding.topLay.prirovikText,binding.topLay.nameUser,binding.topLay.userImage)
        askForContents()
    }

    override fun askForContents() {
        createLoadingDialog()
        // Disposing the previous subscription stops a request still pending from an earlier resume
        // from updating the list later.
        subscription?.dispose()
        val observable = ApiManager.service
            .getDonations()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        subscription = (observable.subscribe({
            dialog?.dismiss()
            // A null errors list counts as no errors, so the response is treated as a success.
            if ((it.errors?: emptyList()).isEmpty()){
                RealmUtils.updateFromResp(it.result, this)
                GenericUtils.fillTopBar(this,binding.topLay.prirovikText,binding.topLay.nameUser,binding.topLay.userImage)
                listOfDonations.clear()
                listOfDonations.addAll(it.result?.donations ?:  emptyList())
                binding.recycleDonations.adapter?.notifyDataSetChanged()
            }
            else {
                // Only the first error is shown, using its message, else its number, else an empty
                // string.
                val resp = it.errors!![0]
                createErrorDialog(resp.error_msg ?: resp.error_n ?: "")
            }
        },{createErrorDialog()}))
    }

    override fun clickDonations(item: DonationItem) {
        DonationManageActivity.startActivity(this,item)
    }

    override fun imageUpdated() {}
}
