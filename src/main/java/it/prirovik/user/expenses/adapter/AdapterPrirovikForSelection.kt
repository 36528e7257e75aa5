/*
 * Shows prirovik items in a RecyclerView with an optional selection checkbox and reports row taps
 * through interfaceAdapterPrirovik. Each bind formats the dates and the amount and resolves the
 * issuer name with the adapter's Realm. The checkbox state comes from the fixed list of selected
 * ids. The owner toggles the checkboxes with updateList and sets the currency with updateCur. The
 * Realm is closed when the adapter is detached from its RecyclerView.
 */
package it.prirovik.user.expenses.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.model.PrirovikItem
import it.prirovik.user.utils.DateUtils
import it.prirovik.user.utils.RealmUtils

/**
 * Lists prirovik items for selection. When checkable is true, each row shows a checkbox that is
 * ticked if the item's don_id is in exp_donacods.
 */
class AdapterPrirovikForSelection(
    val prirovikList: List<PrirovikItem>,
    val exp_donacods: List<Int>,
    var curr: String?,
    val mListner: interfaceAdapterPrirovik,
    var checkable: Boolean = true,
    val realm: Realm = Realm.getDefaultInstance()
) : RecyclerView.Adapter<AdapterPrirovikForSelection.ViewHolder>() {
    /**
     * Builds a non-checkable adapter with no selected ids and no currency, so amounts are shown
     * with EUR.
     */
    constructor(prirovikList: List<PrirovikItem>, mListner: interfaceAdapterPrirovik) :
            this(prirovikList, ArrayList<Int>(), null, mListner, false, Realm.getDefaultInstance())

    /**
     * Releases the adapter's Realm, whether a constructor opened it by default or the caller
     * passed it in.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        realm.close()
    }

    /**
     * Redraws every row so each checkbox is shown or hidden by the new flag.
     */
    fun updateList(checkable: Boolean) {
        this.checkable = checkable
        notifyDataSetChanged()
    }

    /**
     * No redraw is requested, so rows already on screen keep the previous currency until they are
     * bound again.
     */
    fun updateCur(cur: String?) {
        curr = cur
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_prirovik_with_selection, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = prirovikList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(prirovikList[position])

    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val dateText: TextView = itemView.findViewById(R.id.date_created_text)
        val expireText: TextView = itemView.findViewById(R.id.date_expired_text)
        val amountText: TextView = itemView.findViewById(R.id.amount_text_prirovik)
        val emitText: TextView = itemView.findViewById(R.id.emit_name)
        val switchSel: CheckBox = itemView.findViewById(R.id.switch_sele)
        val imageDona: ImageView = itemView.findViewById(R.id.dona_image)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * getOrNull skips taps on a row that has no adapter position (NO_POSITION, -1), e.g.
         * during a pending refresh.
         */
        override fun onClick(view: View?) {
            prirovikList.getOrNull(adapterPosition)?.let {
                mListner.selectPrirovik(it.don_id, adapterPosition)
            }
        }

        fun bind(prirovikItem: PrirovikItem) {
            dateText.text = String.format(
                "%s %s",
                dateText.context.getString(R.string.creation_date),
                DateUtils.DateToShortLocalFormat(prirovikItem.don_date_c)
            )
            expireText.text = DateUtils.DateToShortLocalFormat(prirovikItem.don_date_exp)
            // A null currency falls back to EUR, and the default locale sets the decimal
            // separator, e.g. 7 gives 7.00 EUR.
            amountText.text = String.format("%.2f %s", prirovikItem.don_amount, curr ?: "EUR")
            emitText.text = RealmUtils.getNameObjFromRealm(
                prirovikItem.don_c_type,
                prirovikItem.don_c_type_id,
                realm
            )
            // Both the visibility and the checked state are set on every bind because a recycled
            // row keeps those of the item it showed before.
            if (checkable) {
                switchSel.visibility = View.VISIBLE
                switchSel.isChecked = exp_donacods.contains(prirovikItem.don_id)
            } else {
                switchSel.visibility = View.GONE
            }
            RealmUtils.setImageFromType(
                imageDona,
                prirovikItem.don_c_type,
                prirovikItem.don_c_type_id
            )
        }
    }
}
