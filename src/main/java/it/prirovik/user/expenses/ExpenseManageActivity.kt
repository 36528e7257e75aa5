/*
 * Shows one expense with the prirovik items that can be assigned to it, and lets an editing user
 * change that assignment, save it, revert it or close the expense. onCreate reads the expense id
 * and calls askForContents, which chains two server calls: first the expense, then the prirovik
 * list filtered by that expense. Their results fill expense, prirovikList and both id lists before
 * updateView draws everything. exp_donacods is the live selection, shared with the adapter and
 * with expense, while expSavedDonacods holds the server's copy; listAreEquals compares the two to
 * enable buttons and block tab changes. Save and close replay the same chain starting from a save
 * request, and close adds a final close request.
 */
package it.prirovik.user.expenses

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
import io.realm.Realm
import it.prirovik.user.AppController
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityExpenseManageBinding
import it.prirovik.user.expenses.adapter.AdapterPrirovikForSelection
import it.prirovik.user.expenses.adapter.interfaceAdapterPrirovik
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.PrirovikItem
import it.prirovik.user.model.ErrorResp
import it.prirovik.user.model.ExpenseItem
import it.prirovik.user.model.SingleExpensesResponse
import it.prirovik.user.model.bodyresp.CloseExpenseParamToSend
import it.prirovik.user.model.bodyresp.PrirovikParamToSend
import it.prirovik.user.model.bodyresp.Prop
import it.prirovik.user.model.bodyresp.SingleExpenseParamToSend
import it.prirovik.user.model.bodyresp.UpdateExpenseParamToSend
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.DownloadImagesDonacodsActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.web.WebActivity
import java.io.InvalidObjectException

/**
 * Handles the adapter's selectPrirovik callback, clicks on the top bar and action buttons, and tab
 * changes between the unassigned and assigned views.
 */
class ExpenseManageActivity : DownloadImagesDonacodsActivity(), interfaceAdapterPrirovik,
    View.OnClickListener, TabLayout.OnTabSelectedListener {

    private lateinit var binding : ActivityExpenseManageBinding

    /**
     * True only when AppController allows editing and the loaded expense has status "created";
     * after onCreate the shown code only ever sets it to false.
     */
    private var editable = false
    /**
     * Read from the intent, -1 when absent; sent with every request.
     */
    private var expId = 0
    /**
     * Null until the first load succeeds. Click and view code dereference it with !! once loaded,
     * and its exp_donacods is replaced by exp_donacods.
     */
    private var expense : ExpenseItem? = null

    /**
     * Every prirovik returned for this expense; the source for sums and for the visible sub list.
     */
    private val prirovikList : MutableList<PrirovikItem> = ArrayList()
    /**
     * The rows the adapter shows, rebuilt in place by updateViewPrirovikList for the current tab.
     */
    private val prirovikSubList : MutableList<PrirovikItem> = ArrayList()
    /**
     * Ids as last returned by the server; cancel restores from it and listAreEquals compares
     * against it.
     */
    private val expSavedDonacods : MutableList<Int> = ArrayList()
    /**
     * Ids currently selected, changed by selectPrirovik without any request until save or close.
     */
    private val exp_donacods : MutableList<Int> = ArrayList()
    /**
     * True while tab 0, the unassigned view, is shown.
     */
    private var toAssociate = true
    /**
     * Guards the one-time listener and tab setup in updateEditableFields, so tabs are not added
     * again on each reload.
     */
    private var startTabs = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExpenseManageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        expId = intent.getIntExtra(EXP_ID, -1)
        binding.recyclePrirovik.layoutManager = LinearLayoutManager(this)
        binding.topLay.homeButton.setOnClickListener(this)
        binding.topLay.helpCard.setOnClickListener(this)

        // Starting permission only; each load narrows it further from the expense status.
        editable = AppController.isAppUser() || AppController.isOwner

        // prirovikSubList and exp_donacods are only ever refilled in place (clear/addAll) and never
        // reassigned, so these references stay the ones the activity updates.
        adapter = AdapterPrirovikForSelection(prirovikSubList, exp_donacods, null, this, editable)
        binding.recyclePrirovik.adapter = adapter

        askForContents()
    }

    /**
     * Runs at the end of each updateView. When editable, it wires the listeners and adds the tabs,
     * "not assigned" first at position 0, which onTabSelected maps to toAssociate. Otherwise it
     * hides the tabs and every edit button.
     */
    private fun updateEditableFields() {
        if (editable) {
            if(startTabs) {
                startTabs = false
                binding.buttonCancel.setOnClickListener(this)
                binding.closeButton.setOnClickListener(this)
                binding.buttonSave.setOnClickListener(this)
                binding.editButton.setOnClickListener(this)
                binding.slidingTabs.addTab(binding.slidingTabs.newTab().setText(R.string.not_assigneds))
                binding.slidingTabs.addTab(binding.slidingTabs.newTab().setText(R.string.assigneds))
                binding.slidingTabs.addOnTabSelectedListener(this)
            }
        }else{
            binding.slidingTabs.visibility = View.GONE
            binding.closeButton.visibility = View.GONE
            binding.editButton.visibility = View.GONE
            binding.buttonSave.visibility = View.GONE
            binding.buttonCancel.visibility = View.GONE
        }
    }

    /**
     * Disposes any running chain before starting a new load, so an older chain stops delivering
     * results, then starts the load chain for expId.
     */
    override fun askForContents() {
        createLoadingDialog()
        subscription?.dispose()
        subscription = createUpdateSubscription(ApiManager.service.getSingleExpense(SingleExpenseParamToSend(expId)))
    }

    /**
     * Runs three requests in sequence. The given save response is applied like a load, then the
     * prirovik list is fetched and drawn, then the close request is sent. Each step checks its
     * response's errors, and a null or empty list counts as success; otherwise it throws
     * InvalidObjectException with the first error message, which ends the chain in the error
     * handler and shows that message. If a step fails, the later requests are never sent.
     */
    private fun closeSubscription(singleExpense: Observable<SingleExpensesResponse>, expId: Int): Disposable {
        return singleExpense.subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).
        concatMap{
            // Elvis binds tighter than ==, so this reads (errors ?: emptyList()) == emptyList(),
            // which is true for null or empty errors.
            if(it.errors?: emptyList()== emptyList<ErrorResp>()){
                this.expense = it.result.expense
                // Any status other than "created" makes the expense read-only from here on.
                if(expense?.exp_status != "created") {
                    editable = false
                }
                it.result.updateCounter(this)
                GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
                it.result.affiliates?.let { affiliates -> RealmUtils.addAffiliates(affiliates) }
                adapter?.updateCur(this.expense?.exp_curr)

                // Both id lists get separate copies of the server ids, so later selection changes
                // leave the saved copy untouched.
                exp_donacods.clear()
                exp_donacods.addAll(expense!!.exp_donacods?: emptyList())
                expSavedDonacods.clear()
                expSavedDonacods.addAll(expense!!.exp_donacods?: emptyList())
                // From here on, expense.exp_donacods is the same list as exp_donacods, so toggles,
                // listAreEquals and the save request all see the live selection.
                expense!!.exp_donacods = exp_donacods

                // Next request: the prirovik list filtered by Prop("exp", expId). Its response
                // feeds the next concatMap.
                return@concatMap ApiManager.service.getLastDonacodsFilter(PrirovikParamToSend("my", null, null, null, listOf(Prop("exp", expId))))
            }else{
                throw  InvalidObjectException(it.errors?.get(0)?.error_msg ?: "error on get expense")
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .concatMap{
                dialog?.dismiss()
                if (it.errors?: emptyList()== emptyList<ErrorResp>()){
                    prirovikList.clear()
                    prirovikList.addAll(it.result.donacods?: emptyList())
                    updateRealmConf(it.result)
                    // The screen is redrawn with the saved state before the close request, so a
                    // failed close still leaves the refreshed data shown.
                    updateView()
                    return@concatMap ApiManager.service.closeExpense(CloseExpenseParamToSend(expId))
                }else{
                    throw  InvalidObjectException(it.errors?.get(0)?.error_msg ?: "error on get donacods")
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.errors?: emptyList() == emptyList<ErrorResp>()) {
                        // After a successful close the screen turns read-only. updateView then
                        // hides the edit controls through updateEditableFields and shows only
                        // saved ids.
                        editable = false
                        dialog?.dismiss()
                        updateView()
                    }else{
                        // Thrown inside the success consumer, this is passed on to the error
                        // consumer below, which shows the message.
                        throw  InvalidObjectException(it.errors?.get(0)?.error_msg ?: "error on close expense")
                    }
                }, {
                    // Only InvalidObjectException carries a server message; a network failure, for
                    // example, gets the generic dialog.
                    if (it is InvalidObjectException) {
                        createErrorDialog(it.message ?: "error on get expense")
                    } else {
                        createErrorDialog()
                    }
                }
            )
    }

    /**
     * Runs the same first two steps as closeSubscription and ends after drawing the list. It
     * serves the initial load, reloads after editing, and save. Because both id lists are reset
     * from the response, a successful save leaves them equal.
     */
    private fun createUpdateSubscription(singleExpense: Observable<SingleExpensesResponse>): Disposable {
        return singleExpense.subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread())
            .concatMap {
                if (it.errors?: emptyList() == emptyList<ErrorResp>()) {
                    expense = it.result.expense
                    expense = it.result.expense
                    if(expense?.exp_status != "created"){
                        editable = false
                    }
                    it.result.affiliates?.let { affiliates -> RealmUtils.addAffiliates(affiliates) }
                    adapter?.updateCur(expense?.exp_curr)

                    exp_donacods.clear()
                    exp_donacods.addAll(expense!!.exp_donacods?: emptyList())
                    expSavedDonacods.clear()
                    expSavedDonacods.addAll(expense!!.exp_donacods?: emptyList())
                    expense!!.exp_donacods = exp_donacods

                    return@concatMap ApiManager.service.getLastDonacodsFilter(PrirovikParamToSend("my", null, null, null, listOf(Prop("exp", expId))))
                } else {
                    throw  InvalidObjectException(it.errors?.get(0)?.error_msg ?: "error on get expense")
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The loading dialog closes before errors are checked, so it also closes on an
                    // error response.
                    dialog?.dismiss()
                    if (it.errors?: emptyList() == emptyList<ErrorResp>()) {
                        prirovikList.clear()
                        prirovikList.addAll(it.result.donacods?: emptyList())
                        updateRealmConf(it.result)
                        updateView()
                    } else {
                        throw  InvalidObjectException(it.errors?.get(0)?.error_msg ?: "error on get donacods")
                    }
                }, {
                    if (it is InvalidObjectException) {
                        createErrorDialog(it.message ?: "error on get expense")
                    } else {
                        createErrorDialog()
                    }
                }
            )
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Needs a loaded expense with non-null exp_name and exp_aff_id. It passes the total of
            // the current, possibly unsaved, selection.
            R.id.edit_button -> EditExpenseActivity.startActivityEditExpense(this, expId, expense!!.exp_name!!, expense!!.exp_desc, expense!!.exp_amount, sumValueDonacods(), expense!!.exp_aff_id!!, expense!!.exp_prodc_id)
            R.id.close_button -> {
                if(expense != null) {
                    createLoadingDialog()
                    subscription?.dispose()
                    // Saves the current selection first. The close request is sent only after the
                    // save and the prirovik reload succeed.
                    subscription = closeSubscription(ApiManager.service.saveExpense(UpdateExpenseParamToSend(expId, "save", expense?.exp_donacods ?: emptyList())), this.expId)
                }
            }
            // Sends the live selection. The response is handled as a fresh load, which resets
            // expSavedDonacods and so clears the unsaved state.
            R.id.button_save -> {
                createLoadingDialog()
                subscription?.dispose()
                subscription = createUpdateSubscription(ApiManager.service.saveExpense(UpdateExpenseParamToSend(expId, "save", expense?.exp_donacods ?: emptyList())))
            }
            // frameDel has this listener only while the selection differs from the saved one.
            R.id.frame_del -> {
                Toast.makeText(this, R.string.save_before_change_tab, Toast.LENGTH_LONG).show()
            }
            // A local revert only: no request is sent, the selection goes back to the last server
            // copy, and the list redraws.
            R.id.button_cancel -> {
                exp_donacods.clear()
                exp_donacods.addAll(expSavedDonacods)

                updateViewPrirovikList()
            }
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
        }
    }

    override fun onResume() {
        super.onResume()
        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser,  binding.topLay.userImage)
    }

    /**
     * Draws the header from expense, then the list and the editable controls; it returns early if
     * nothing has loaded yet. It is called after each successful load step.
     */
    private fun updateView() {
        if (expense == null) {
            return
        }

        // The Realm instance is opened and closed within this method. The logo is set only when a
        // cached UrlBinRealm row matches.
        val realm = Realm.getDefaultInstance()
        val realmObj = realm.where(UrlBinRealm::class.java).equalTo("url", RealmUtils.getUrlObjFromRealm("aff", expense!!.exp_aff_id, realm)).findFirst()
        if (realmObj != null) {

            binding.imageLogo.setImageBitmap(realmObj.image)
        }
        realm.close()
        binding.titleText.text = expense!!.exp_name
        binding.valueToReach.text = String.format("%.2f %s", expense!!.exp_amount, expense!!.exp_curr)
        // The count comes from the live selection, which is the same list after a load.
        binding.assText.text = (expense!!.exp_donacods ?: emptyList()).size.toString()
        binding.valueText.text = String.format("%.2f %s", sumValueDonacods(), expense!!.exp_curr)
        binding.remainingText.text = String.format("%s %.2f %s", getString(R.string.remaining), expense!!.exp_amount - sumValueDonacods(), expense!!.exp_curr)

        binding.descText.text = RealmUtils.getNameObjFromRealm("aff", expense!!.exp_aff_id)

        if (editable) {
            binding.descText.visibility = View.GONE
            binding.prodText.visibility = View.INVISIBLE
        } else {
            binding.remainingText.visibility = View.GONE
        }

        // This runs after the editable branch, so a product name is shown even in edit mode when
        // exp_prodc_id is set.
        if (expense!!.exp_prodc_id == null) {
            binding.prodText.visibility = View.INVISIBLE
        } else {
            binding.prodText.text = expense!!.exp_prodc_id?.let { RealmUtils.getProduct(it) }?.prodc_name
            binding.prodText.visibility = View.VISIBLE
        }

        updateViewPrirovikList()

        // Called last, so tabs and button listeners are set up only after the first successful
        // draw.
        updateEditableFields()
    }

    override fun imageUpdated() {

    }

    /**
     * A RESULT_OK for EditExpenseActivity.REQUEST_CODE reloads the expense from the server; every
     * other result goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == EditExpenseActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            askForContents()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Toggles an id in the live selection and is ignored when not editable. The contains check
     * keeps each id at most once. E.g. with selection {3}, tapping 5 gives {3, 5}, and tapping 3
     * then gives {5}.
     */
    override fun selectPrirovik(don_id: Int, position: Int) {
        if(!editable) return

        if(exp_donacods.contains(don_id)){
            exp_donacods.remove(don_id)
        }else{
            exp_donacods.add(don_id)
        }

        updateViewPrirovikList()
    }

    /**
     * Recomputes the totals and button states, then rebuilds prirovikSubList for the current tab.
     * listAreEquals runs before the null check, so the buttons update even before the expense
     * loads.
     */
    private fun updateViewPrirovikList() {
        val amount = sumValueDonacods()
        listAreEquals()

        if(expense == null) return

        binding.assText.text = (expense!!.exp_donacods ?: emptyList()).size.toString()
        binding.valueText.text = String.format("%.2f %s", amount, expense!!.exp_curr)
        binding.remainingText.text = String.format("%s %.2f %s", getString(R.string.remaining), expense!!.exp_amount - amount, expense!!.exp_curr)

        prirovikSubList.clear()

        if(editable) {
            if (toAssociate) {
                // "Not assigned" tab: donacods not yet saved that either fit the target or are
                // already selected, so selected ones stay visible to be deselected. E.g. target
                // 100, selected total 70: a prirovik of 40 (110) is hidden unless selected.
                prirovikSubList.addAll(prirovikList.filter { ((it.don_amount + amount <= expense!!.exp_amount)  || (expense!!.exp_donacods?: emptyList()).contains(it.don_id)) && ! expSavedDonacods.contains(it.don_id) })
            } else {
                // The "assigned" tab and read-only mode both list only saved ids, never unsaved
                // selections.
                prirovikSubList.addAll(prirovikList.filter { expSavedDonacods.contains(it.don_id) })
            }
        }else{
            prirovikSubList.addAll(prirovikList.filter { expSavedDonacods.contains(it.don_id) })
        }

        adapter?.updateList(editable)
    }

    /**
     * Sums don_amount over the live selection, not over the saved one.
     */
    private fun sumValueDonacods(): Double {
        var amount = 0.0
        // Ids with no matching entry in prirovikList add nothing. E.g. selection {1, 2, 9}, amounts
        // 1→30 and 2→45, no 9: total 75.0.
        prirovikList.filter { exp_donacods.contains(it.don_id) }.forEach { amount += it.don_amount }
        return amount
    }

    /**
     * With unsaved changes, the tab choice is not applied and a toast asks the user to save first.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        if(listAreEquals()) {
            toAssociate = tab.position == 0
            updateViewPrirovikList()
        }else {
            Toast.makeText(this, R.string.save_before_change_tab, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Checks the sizes, then checks that every saved id is in the current selection, so order is
     * ignored. E.g. saved {1, 2} and current {2, 1} are equal; current {1, 3} has the same size
     * but lacks 2, so they are not. The result also sets the controls: close needs a non-empty,
     * unchanged selection, save and cancel need changes, and the frameDel overlay and tab enabling
     * follow the result.
     */
    private fun listAreEquals(): Boolean {
        val areEquals = if((expense?.exp_donacods?: emptyList()).size  != expSavedDonacods.size){
            false
        } else {
            var areEquals = true
            expSavedDonacods.forEach {
                if (! (expense?.exp_donacods?: emptyList()).contains(it))
                    areEquals = false
            }
            areEquals
        }
        binding.closeButton.isEnabled = exp_donacods.isNotEmpty() && areEquals
        binding.buttonSave.isEnabled = ! areEquals
        binding.buttonCancel.isEnabled = ! areEquals

        if(areEquals){
            binding.frameDel.setOnClickListener(null)
        }else{
            binding.frameDel.setOnClickListener(this)
        }

        binding.frameDel.visibility = if(areEquals) View.GONE else View.VISIBLE
        GenericUtils.enableTabs(binding.slidingTabs, areEquals)

        return areEquals
    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {

    }

    override fun onTabReselected(p0: TabLayout.Tab?) {

    }

    /**
     * Both starters put the id under EXP_ID, which onCreate reads back.
     */
    companion object {
        private const val EXP_ID = "exp_item"
        private const val PAGE_NAME = "expense"

        fun startActivity(context: Context, item: ExpenseItem) {
            val intent = Intent(context, ExpenseManageActivity::class.java)
            intent.putExtra(EXP_ID, item.exp_id)
            context.startActivity(intent)
        }

        fun startActivity(context: Context, id: Int) {
            val intent = Intent(context, ExpenseManageActivity::class.java)
            intent.putExtra(EXP_ID, id)
            context.startActivity(intent)
        }
    }
}
