/*
 * Shows the history of one prirovik: the prirovik itself followed by its transactions, each linked
 * to the expense or donation it refers to. The id arrives as an intent extra written by
 * startActivity, and onCreate reads it before binding listOfTransaction to PrirovikStoryAdapter
 * and calling askForContents. The response is merged into that shared list, which is cleared and
 * refilled in place before the adapter is notified. A response that carries errors is turned into
 * an InvalidObjectException inside the success handler, so RxJava passes it to the error handler,
 * which shows the server's message instead of the generic one.
 */
package it.prirovik.user.donacods

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivitySinglePrirovikBinding
import it.prirovik.user.donacods.adapter.PrirovikStoryAdapter
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.ConfigResult
import it.prirovik.user.model.bodyresp.PrirovikSingleParamToSend
import it.prirovik.user.model.bodyresp.TransactionPrirovik
import it.prirovik.user.utils.DownloadImagesDonacodsActivity
import it.prirovik.user.utils.GenericUtils
import java.io.InvalidObjectException

class SinglePrirovikActivity : DownloadImagesDonacodsActivity(), View.OnClickListener {

    companion object {
        private const val PRIROVIK_EXTRA_ID = "prirovik_id"

        fun startActivity(context: Context, prirovikId: Int) {
            val mIntent = Intent(context, SinglePrirovikActivity::class.java)
            mIntent.putExtra(PRIROVIK_EXTRA_ID, prirovikId)

            context.startActivity(mIntent)
        }
    }

    private lateinit var binding: ActivitySinglePrirovikBinding
    /**
     * Stays -1 when the extra is missing, and that value is still sent to the API unchanged.
     */
    private var prirovikID = -1
    //here there all the transaction for the prirovik, the first object in the list is the prirovik
    private val listOfTransaction = mutableListOf<TransactionPrirovik>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySinglePrirovikBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.topLay.homeButton.setOnClickListener(this)
        prirovikID = intent.getIntExtra(PRIROVIK_EXTRA_ID, -1)

        binding.recycleStory.layoutManager = LinearLayoutManager(this)
        binding.recycleStory.adapter = PrirovikStoryAdapter(listOfTransaction)

        askForContents()
    }

    override fun askForContents() {
        //ask to download all the contents
        createLoadingDialog()

        //clean current process if exists
        subscription?.dispose()
        // The id is wrapped in a request body object; an earlier request is disposed first so its
        // callbacks cannot refill the list.
        subscription = ApiManager.service.getPrirovik(PrirovikSingleParamToSend(prirovikID))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe ({ resp ->
                if(resp.errors.orEmpty().isEmpty()) {
                    resp.result?.updateCounter(this)
                    GenericUtils.fillTopBar(
                        this,
                        binding.topLay.prirovikText,
                        binding.topLay.nameUser,
                        binding.topLay.userImage
                    )
                    dialog?.dismiss()
                    // The cast is non-null, so a missing result throws here; that exception
                    // reaches the error handler and shows the generic dialog, with the list left
                    // as it was.
                    updateRealmConf(resp.result as ConfigResult)

                    //build up the list of all the transaction connected to prirovikID
                    listOfTransaction.clear()
                    // The prirovik itself becomes the first entry, built from its own type and id,
                    // so it is linked in the same way as the transactions that follow.
                    resp.result?.prirovik?.let {prirovik ->
                        listOfTransaction.add(
                            TransactionPrirovik(
                                prirovik,
                                prirovik.don_date_c,
                                prirovik.don_c_type,
                                prirovik.don_c_type_id
                            )
                        )
                    }

                    resp.result?.don_transactions?.let { transactions ->
                        listOfTransaction.addAll(transactions)
                    }

                    // Each entry is matched by its type string: "exp" entries scan the expenses
                    // and "donat" entries scan the donations for an equal id. For example, an
                    // entry with type "exp" and type id 7 gets the expense whose exp_id is 7. If
                    // several match, the last one wins; any other type, or an id with no match,
                    // leaves the entry unlinked.
                    listOfTransaction.forEach { transactionItem ->
                        when(transactionItem.dont_prop_type) {
                            "exp" -> {
                                resp.result?.expenses?.forEach { expense ->
                                    if(expense.exp_id == transactionItem.dont_prop_type_id) {
                                        // The match is stored on the list item itself, so the
                                        // adapter reads it from the same objects without a
                                        // separate lookup.
                                        transactionItem.expense = expense
                                    }
                                }
                            }
                            "donat" -> {
                                resp.result?.donations?.forEach { donation ->
                                    if(donation.donat_id == transactionItem.dont_prop_type_id) {
                                        transactionItem.donation = donation
                                    }
                                }
                            }
                        }
                    }

                    binding.recycleStory.adapter?.notifyDataSetChanged()
                } else {
                    // errors is known to be non-empty here, so index 0 exists; a null message
                    // falls back to the fixed text.
                    throw InvalidObjectException(
                        resp.errors!![0].error_msg ?: "error on get prirovik details"
                    )
                }
            }, { e ->
                if(e is InvalidObjectException) {
                    // Only exceptions thrown on purpose above carry a server message; any network
                    // or parsing failure gets the generic dialog.
                    createErrorDialog(e.message ?: "error on get prirovik details")
                } else {
                    createErrorDialog()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        GenericUtils.fillTopBar(
            this,
            binding.topLay.prirovikText,
            binding.topLay.nameUser,
            binding.topLay.userImage
        )
    }

    override fun selectPrirovik(don_id: Int, position: Int) {
    }

    override fun imageUpdated() {}

    override fun onClick(view: View?) {
        // Only the home button is registered on this screen, so no other id reaches this handler.
        when(view?.id) {
            R.id.home_button -> {
                MainActivity.startMainActivity(this)
            }
        }
    }
}
