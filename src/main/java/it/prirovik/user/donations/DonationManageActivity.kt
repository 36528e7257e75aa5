/*
 * Shows one donation and lets an editing user choose which prirovik items, identified by donacod
 * ids, are assigned to it, then save or close it. askForContents and the save and close buttons
 * each start an RxJava chain, keeping only one subscription live at a time. Each chain loads the
 * donation, then loads the "my" donacods filtered by this donation, and the close chain then calls
 * closeDonation. The result fills donation, prirovikList and two id lists: donat_donacods is the
 * live selection, and donatSavedDonacods is the last server snapshot. Toggling, cancelling and
 * switching tabs recompute the visible sub-list and the enabled controls from those two lists.
 */
package it.prirovik.user.donations

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.prirovik.user.AppController
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityDonationManageBinding
import it.prirovik.user.expenses.adapter.AdapterPrirovikForSelection
import it.prirovik.user.expenses.adapter.interfaceAdapterPrirovik
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.PrirovikItem
import it.prirovik.user.model.DonationItem
import it.prirovik.user.model.SingleDonationResponse
import it.prirovik.user.model.bodyresp.CloseDonationParamToSend
import it.prirovik.user.model.bodyresp.PrirovikParamToSend
import it.prirovik.user.model.bodyresp.Prop
import it.prirovik.user.model.bodyresp.SingleDonationParamToSend
import it.prirovik.user.model.bodyresp.UpdateDonationParamToSend
import it.prirovik.user.utils.DownloadImagesDonacodsActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.web.WebActivity
import java.io.InvalidObjectException

/**
 * The parent class supplies adapter, subscription, dialog, createLoadingDialog, createErrorDialog
 * and updateRealmConf, which this class uses without declaring them. Selection callbacks from the
 * adapter arrive through selectPrirovik.
 */
class DonationManageActivity : DownloadImagesDonacodsActivity(), interfaceAdapterPrirovik, View.OnClickListener,
    TabLayout.OnTabSelectedListener {

    private lateinit var binding: ActivityDonationManageBinding

    /**
     * Holds the last donation loaded from the server and stays null until the first response.
     * Every click and view update that reads it is skipped until then.
     */
    private var donation: DonationItem? = null

    /**
     * Starts true for app users or owners, and is forced false once the loaded donation's status
     * is not "created" or after a successful close. Nothing in this class sets it back to true.
     */
    private var editable: Boolean = false
    /**
     * prirovikList holds every donacod returned by the filter call. prirovikSubList is the
     * filtered slice shown in the list, and the adapter holds it as its data.
     */
    private val prirovikList = mutableListOf<PrirovikItem>()
    private val prirovikSubList = mutableListOf<PrirovikItem>()

    /**
     * This is the working selection, also passed to the adapter. It is changed only in place
     * (clear/addAll/add/remove), so every holder of the reference sees the same contents.
     */
    private val donat_donacods = mutableListOf<Int>()
    /**
     * This is a snapshot of the server's donacods at load time. Comparing it with the selection
     * decides whether there are unsaved changes.
     */
    private val donatSavedDonacods = mutableListOf<Int>()
    /**
     * Read from the intent in onCreate. It stays -1 if the extra is missing, and that value is
     * sent as is to getSingleDonation and the donacod filter.
     */
    private var donId = -1
    /**
     * True until the first time updateEditableFields runs in editable mode. This keeps the
     * listeners and the two tabs from being added more than once.
     */
    private var startTab: Boolean = true
    /**
     * True while the first, "not assigned" tab is active. It selects which filter
     * updateListDonations applies.
     */
    private var toAssociate: Boolean = true

    companion object {
        const val DON_ID = "don_id"
        const val PAGE_NAME = "donation"

        /**
         * Both overloads only put the id under DON_ID. The activity always reloads the donation
         * itself rather than using the passed item.
         */
        fun startActivity(context: Context, item: DonationItem) {
            val intent = Intent(context, DonationManageActivity::class.java)
            intent.putExtra(DON_ID, item.donat_id)
            context.startActivity(intent)
        }

        fun startActivity(context: Context, id: Int) {
            val intent = Intent(context, DonationManageActivity::class.java)
            intent.putExtra(DON_ID, id)
            context.startActivity(intent)
        }
    }

    /**
     * donId must be read before askForContents, which sends it. The adapter gets the same list
     * instances that updateListDonations and selectPrirovik later change in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDonationManageBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        donId = intent.getIntExtra(DON_ID, -1)

        binding.topLay.homeButton.setOnClickListener(this)
        binding.topLay.helpCard.setOnClickListener(this)
        editable = AppController.isAppUser() || AppController.isOwner

        binding.recyclePrirovik.layoutManager = LinearLayoutManager(this)
        adapter = AdapterPrirovikForSelection(prirovikSubList, donat_donacods, null, this, editable)
        binding.recyclePrirovik.adapter = adapter

        updateEditableFields()

        askForContents()
    }

    /**
     * updateEditableFields runs from onCreate and after every updateView. In editable mode it
     * wires the buttons and adds the tabs once, at index 0 (not assigned) and index 1 (assigned).
     * In read-only mode it hides the action controls on every call.
     */
    private fun updateEditableFields() {
        if (editable) {
            if (startTab) {
                startTab = false
                binding.buttonSave.setOnClickListener(this)
                binding.buttonCancel.setOnClickListener(this)
                binding.editButton.setOnClickListener(this)
                binding.closeButton.setOnClickListener(this)
                binding.slidingTabs.addTab(binding.slidingTabs.newTab().setText(R.string.not_assigneds))
                binding.slidingTabs.addTab(binding.slidingTabs.newTab().setText(R.string.assigneds))
                binding.slidingTabs.addOnTabSelectedListener(this)
            }
        } else {
            binding.editButton.visibility = View.GONE
            binding.closeButton.visibility = View.GONE
            binding.buttonSave.visibility = View.GONE
            binding.buttonCancel.visibility = View.GONE
            binding.slidingTabs.visibility = View.GONE
            binding.buttonCancel.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home_button -> MainActivity.startMainActivity(this)
            // The editor is started for a result. A RESULT_OK return triggers askForContents in
            // onActivityResult.
            R.id.edit_button -> {
                donation?.let {
                    EditDonationActivity.startActivityForUpdate(
                        this, it.donat_name, it.donat_desc,
                        it.donat_amount, it.donat_id, it.donat_to_type_id, it.donat_to_type
                    )
                }
            }
            // Closing runs one chain: save the current selection, then reload the donacods, then
            // closeDonation for the same id. If any step has errors, the chain stops with an error
            // dialog, and no later step runs.
            R.id.close_button -> {
                donation?.let {
                    createLoadingDialog()
                    subscription?.dispose()
                    subscription = closeSubscription(
                        ApiManager.service.saveDonation(
                            UpdateDonationParamToSend(it.donat_id, "save", it.donat_donacods ?: listOf())
                        ), it.donat_id
                    )
                }
            }

            // The save response is a donation response, so createUpdateSubscription treats it like
            // a fresh load and resets both the selection and the saved snapshot.
            R.id.button_save -> {
                donation?.let {
                    createLoadingDialog()
                    subscription?.dispose()
                    subscription = createUpdateSubscription(
                        ApiManager.service.saveDonation(UpdateDonationParamToSend(it.donat_id, "save", it.donat_donacods ?: listOf()))
                    )
                }
            }

            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
            // Cancel copies the snapshot back into the live list rather than replacing the
            // reference, so the adapter and donation.donat_donacods keep pointing at it.
            R.id.button_cancel -> {
                donat_donacods.clear()
                donat_donacods.addAll(donatSavedDonacods)
                updateListDonations()
            }
            // frame_del only has this listener while there are unsaved changes; see listAreEquals.
            R.id.frame_del -> {
                Toast.makeText(this, R.string.save_before_change_tab, Toast.LENGTH_LONG).show()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful result from the donation editor reloads the donation. Every other result
        // goes to super.
        if (requestCode == EditDonationActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            askForContents()
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Disposing first keeps a late response from an earlier chain from overwriting state filled by
     * this one.
     */
    override fun askForContents() {
        createLoadingDialog()
        subscription?.dispose()
        subscription = createUpdateSubscription(ApiManager.service.getSingleDonation(SingleDonationParamToSend(donId)))
    }

    private fun closeSubscription(
        singleDonation: Observable<SingleDonationResponse>,
        donat_id: Int
    ): Disposable {

        // Each step reports a server-side failure by throwing InvalidObjectException. Rx sends the
        // exception to the error callback, which shows its message; any other error type gets the
        // generic dialog.
        return singleDonation
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .concatMap { resp ->
                if (resp.errors.isNullOrEmpty()) {
                    donation = resp.result.donation
                    // Any status other than "created", including a null donation, makes the screen
                    // read-only.
                    if (donation?.donat_status != "created")
                        editable = false
                    // When a response has no affiliates, the Realm affiliate update is skipped.
                    resp.result.affiliates?.let {
                        RealmUtils.addAffiliates(it)
                    }
                    adapter?.updateCur(donation?.donat_curr)
                    this.donat_donacods.clear()
                    this.donat_donacods.addAll(donation!!.donat_donacods ?: listOf())

                    this.donatSavedDonacods.clear()
                    this.donatSavedDonacods.addAll(donation!!.donat_donacods ?: listOf())
                    // From here donation.donat_donacods is this activity's selection list, which
                    // selectPrirovik and button_cancel change in place. listAreEquals reads it back
                    // through donation to compare against donatSavedDonacods.
                    donation!!.donat_donacods = this.donat_donacods
                    // This filter limits the donacod list to those linked to the donation
                    // identified by donId.
                    val prop = Prop("donat", donId)
                    return@concatMap ApiManager.service.getLastDonacodsFilter(PrirovikParamToSend("my", null, null, null, listOf(prop)))
                } else
                    throw InvalidObjectException(resp.errors!![0].error_msg ?: "error on get expense")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .concatMap { resp ->
                if (resp.errors.isNullOrEmpty()) {
                    prirovikList.clear()
                    prirovikList.addAll(resp.result.donacods ?: listOf())
                    updateRealmConf(resp.result)
                    // closeDonation only runs after the save and the donacod reload have both
                    // succeeded.
                    return@concatMap ApiManager.service.closeDonation(CloseDonationParamToSend(donat_id))
                } else
                    throw InvalidObjectException(resp.errors!![0].error_msg ?: "error on get donacods")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.errors.isNullOrEmpty()) {
                    // After a close, updateView calls updateEditableFields with editable false,
                    // which hides the edit, close, save and cancel controls and the tabs.
                    editable = false
                    dialog?.dismiss()
                    updateView()
                } else
                    throw InvalidObjectException(resp.errors!![0].error_msg ?: "error on close donation")
            }, { error ->

                if (error is InvalidObjectException) {
                    createErrorDialog(error.message ?: "error on get expense")
                } else
                    createErrorDialog()
            })
    }

    private fun createUpdateSubscription(
        singleDonation: Observable<SingleDonationResponse>
    ): Disposable {

        // This chain runs the same donation step as closeSubscription but ends after the donacod
        // load. It also refreshes Realm data and the top bar from the donation response.
        return singleDonation
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .concatMap { resp ->
                if (resp.errors.isNullOrEmpty()) {
                    donation = resp.result.donation
                    if (donation?.donat_status != "created")
                        editable = false
                    RealmUtils.updateFromResp(resp.result, this)
                    GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)

                    adapter?.updateCur(donation?.donat_curr)
                    this.donat_donacods.clear()
                    this.donat_donacods.addAll(donation!!.donat_donacods ?: listOf())

                    this.donatSavedDonacods.clear()
                    this.donatSavedDonacods.addAll(donation!!.donat_donacods ?: listOf())
                    donation!!.donat_donacods = this.donat_donacods
                    val prop = Prop("donat", donId)
                    return@concatMap ApiManager.service.getLastDonacodsFilter(PrirovikParamToSend("my", null, null, null, listOf(prop)))
                } else
                    throw InvalidObjectException(resp.errors!![0].error_msg ?: "error on get expense")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                dialog?.dismiss()
                if (resp.errors.isNullOrEmpty()) {
                    prirovikList.clear()
                    prirovikList.addAll(resp.result.donacods ?: listOf())
                    updateRealmConf(resp.result)
                    updateView()
                } else
                    throw InvalidObjectException(resp.errors!![0].error_msg ?: "error on get donacods")
            }, { error ->

                if (error is InvalidObjectException) {
                    createErrorDialog(error.message ?: "error on get expense")
                } else
                    createErrorDialog()
            })
    }

    /**
     * The amounts are formatted with two decimals and the currency. For example, 150.0 and "EUR"
     * gives "150.00 EUR". updateEditableFields runs even when donation is null.
     */
    private fun updateView() {
        donation?.let {
            binding.titleText.text = it.donat_name
            binding.valueToReach.text = String.format("%.2f %s", it.donat_amount, it.donat_curr)
            binding.assText.text = (it.donat_donacods ?: listOf()).size.toString()
            binding.valueText.text = String.format("%.2f %s", sumValueDonacods(), it.donat_curr)
            binding.descText.text = RealmUtils.getNameObjFromRealm(it.donat_to_type, it.donat_to_type_id)
            RealmUtils.setImageFromType(binding.donaImage, it.donat_to_type, it.donat_to_type_id)
            updateListDonations()
        }
        updateEditableFields()
    }


    override fun imageUpdated() {
    }

    /**
     * Tapping an id that is already selected removes it; otherwise the id is added. In read-only
     * mode taps are ignored. The list then refilters, because the selected sum changes which items
     * fit the target.
     */
    override fun selectPrirovik(don_id: Int, position: Int) {
        if (!editable)
            return

        if (donat_donacods.contains(don_id))
            donat_donacods.remove(don_id)
        else {
            donat_donacods.add(don_id)
        }
        updateListDonations()
    }


    private fun updateListDonations() {
        // The sum is taken before filtering and is the current selection's total, which the
        // not-assigned filter adds each candidate's amount to.
        val sumValue = sumValueDonacods()
        // This call is made for its side effect of updating the buttons, the frame and the tab
        // enabling to match the new selection.
        listAreEquals()
        donation?.let {
            binding.assText.text = (it.donat_donacods ?: listOf()).size.toString()
            sumValueDonacods()
            binding.valueText.text = String.format("%.2f %s", sumValueDonacods(), it.donat_curr)

            prirovikSubList.clear()

            if (editable && toAssociate) {
                val donationDonacods = it.donat_donacods ?: listOf()
                // Not-assigned tab: show a prirovik if adding it keeps the selected total within
                // the target, or if it is already selected, and never if it is already saved.
                // Example: target 100, selected sum 70: an unselected 40 (110) is hidden, an
                // unselected 30 (100) is shown.
                prirovikSubList.addAll(prirovikList.filter { item ->
                    (item.don_amount + sumValue <= it.donat_amount || donationDonacods.contains(item.don_id)) &&
                            !donatSavedDonacods.contains(item.don_id)
                })
            } else {
                // In read-only mode, or on the assigned tab, only ids already saved on the server
                // are listed, whatever the live selection holds.
                prirovikSubList.addAll(prirovikList.filter { donatSavedDonacods.contains(it.don_id) })

            }
            // The adapter is refreshed with the current editable flag, so it can redraw
            // prirovikSubList with or without selection enabled.
            adapter?.updateList(editable)
        }

        adapter?.updateList(editable)
    }

    /**
     * Sums only donacods present in prirovikList. Selected ids missing from it add nothing, and an
     * empty selection gives 0.0.
     */
    private fun sumValueDonacods(): Double {
        var sum = 0.0
        prirovikList
            .filter { donat_donacods.contains(it.don_id) }
            .forEach {
                sum += it.don_amount
            }
        return sum
    }

    /**
     * Switching tabs is allowed only with no unsaved changes. Otherwise toAssociate and the list
     * stay as they are and a toast asks the user to save. Position 0 is the not-assigned tab added
     * first in updateEditableFields.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val areEquals = listAreEquals()
        if (areEquals) {
            toAssociate = tab.position == 0
            updateListDonations()
        } else {
            Toast.makeText(this, R.string.save_before_change_tab, Toast.LENGTH_LONG).show()
        }


    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    // Compares the donation's donacods with the saved ones and updates buttons and tabs to match
    private fun listAreEquals(): Boolean {
        // Before the first load, donation is null and this is an empty list. After a load it is
        // the same list object as the field donat_donacods.
        val donat_donacods = donation?.donat_donacods ?: listOf()
        // This is a set-style comparison that ignores order. Saved [1,2] against selected [2,1] is
        // equal; saved [1,2] against [1,3] is not.
        val areEquals =
            donat_donacods.size == donatSavedDonacods.size && donatSavedDonacods.all {
                donat_donacods.contains(it)
            }
        // Close is offered only for a non-empty selection that is fully saved. Save and cancel are
        // offered only while changes are pending.
        binding.closeButton.isEnabled = this.donat_donacods.isNotEmpty() && areEquals
        binding.buttonSave.isEnabled = !areEquals
        binding.buttonCancel.isEnabled = !areEquals
        if (areEquals)
            binding.frameDel.setOnClickListener(null)
        else
            binding.frameDel.setOnClickListener(this)
        // While changes are pending, frame_del is shown with a click listener that shows a toast
        // asking the user to save first. GenericUtils.enableTabs is then passed false.
        binding.frameDel.visibility = if (areEquals) View.GONE else View.VISIBLE

        GenericUtils.enableTabs(binding.slidingTabs, areEquals)
        return areEquals
    }

}
