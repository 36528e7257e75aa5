/*
 * Shows a list of expense items in a RecyclerView, one inflated row per item, and reports taps
 * back to a ListnerExpense. Each bind fills the row from the item, and looks up the product name
 * and the row image through RealmUtils. Only the image lookup uses the adapter's Realm.
 */
package it.prirovik.user.expenses.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.model.ExpenseItem
import it.prirovik.user.utils.DateUtils
import it.prirovik.user.utils.RealmUtils

/**
 * The list is read as given and is never changed here, so the caller must call the notify methods
 * after altering it. The Realm defaults to the default instance and is used only for the row
 * images.
 */
class AdapterExpenses(
    val listExpenses: List<ExpenseItem>,
    val mListner: ListnerExpense,
    val realm: Realm = Realm.getDefaultInstance()
    ) : RecyclerView.Adapter<AdapterExpenses.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_list_expenses, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = listExpenses.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listExpenses[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val nameText: TextView = itemView.findViewById(R.id.name_text)
        val descText: TextView = itemView.findViewById(R.id.desc_text)
        val amountText: TextView = itemView.findViewById(R.id.amount_text)
        val statusText: TextView = itemView.findViewById(R.id.status_text)
        val dateText: TextView = itemView.findViewById(R.id.date_text)
        val adapterImage: ImageView = itemView.findViewById(R.id.image_adapter)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(expenseItem: ExpenseItem) {
            nameText.text = expenseItem.exp_name
            // Visibility is set in both branches because a recycled row may still hold the state
            // of the previous item it showed.
            if(expenseItem.exp_prodc_id == null) {
                descText.visibility = View.GONE
            } else {
                // If the product lookup returns null, the text is empty but the view stays
                // visible.
                descText.text = RealmUtils.getProduct(expenseItem.exp_prodc_id)?.prodc_name
                descText.visibility = View.VISIBLE
            }
            // Formats with the default locale to two decimals, e.g. 12.5 and EUR give 12.50 EUR.
            amountText.text = String.format("%.2f %s", expenseItem.exp_amount, expenseItem.exp_curr)
            // Only created and accepted have their own labels; any other status shows as closed.
            val txtStatus = when (expenseItem.exp_status) {
                "created" -> statusText.context.getString(R.string.created_status)
                "accepted" -> statusText.context.getString(R.string.accepted_status)
                else -> statusText.context.getString(R.string.closed_status)
            }
            statusText.text = txtStatus
            dateText.text = DateUtils.DateToLocalFormat(expenseItem.exp_date)
            adapterImage.setImageDrawable(
                RealmUtils.getAffImageDraw(
                    adapterImage.context, expenseItem.exp_aff_id, realm
                )
            )
        }

        override fun onClick(v: View?) {
            // Passes the whole item of the tapped row, not its position; a row whose position is
            // pending after a refresh (NO_POSITION) passes nothing.
            listExpenses.getOrNull(adapterPosition)?.let { mListner.expenseListner(it) }
        }
    }
}
