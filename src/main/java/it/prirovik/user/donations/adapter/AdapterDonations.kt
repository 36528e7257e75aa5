/*
 * Binds a list of donations to a RecyclerView: each row fills in name, description, recipient,
 * formatted amount, a localized status label, the recipient image and a local date, and passes
 * taps to the InterfaceAdapterDonations callback with the tapped DonationItem. The single Realm
 * given at construction is reused for every image lookup.
 */
package it.prirovik.user.donations.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.model.DonationItem
import it.prirovik.user.utils.DateUtils
import it.prirovik.user.utils.RealmUtils

/**
 * The list is read by index on every bind and every click, so changes to it must be followed by a
 * notify call on this adapter.
 */
class AdapterDonations(
    val listOfDonations: List<DonationItem>,
    val mListner: InterfaceAdapterDonations,
    val realm: Realm = Realm.getDefaultInstance()
) :
    RecyclerView.Adapter<AdapterDonations.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.donations_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return listOfDonations.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listOfDonations[position])
    }

    interface InterfaceAdapterDonations {
        fun clickDonations(item: DonationItem)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val nameText: TextView = itemView.findViewById(R.id.name_text)
        val descText: TextView = itemView.findViewById(R.id.desc_text)
        val toText: TextView = itemView.findViewById(R.id.to_text)
        val amountText: TextView = itemView.findViewById(R.id.amount_text)
        val statusText: TextView = itemView.findViewById(R.id.status_text)
        val imageAdapter: ImageView = itemView.findViewById(R.id.image_adapter)
        val dateText: TextView = itemView.findViewById(R.id.date_text)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is the holder's current position, so the callback gets the item this
            // row shows now, not the one it was first bound to.
            mListner.clickDonations(listOfDonations[adapterPosition])
        }

        fun bind(item: DonationItem) {
            nameText.text = item.donat_name
            descText.text = item.donat_desc
            toText.text = RealmUtils.getNameObjFromRealm(item.donat_to_type, item.donat_to_type_id)
            // Uses the default locale, so an amount of 12.5 in EUR shows as "12.50 EUR", or as
            // "12,50 EUR" where the comma is the decimal separator.
            amountText.text = String.format("%.2f %s", item.donat_amount, item.donat_curr)
            val donatStatus = item.donat_status
            // Only "created" and "accepted" get their own labels; any other value, null included,
            // shows the closed label.
            statusText.text = if (donatStatus == "created") {
                statusText.context.getString(R.string.created_status)
            } else if (donatStatus == "accepted") {
                statusText.context.getString(R.string.accepted_status)
            } else {
                statusText.context.getString(R.string.closed_status)
            }
            RealmUtils.setImageFromType(imageAdapter, item.donat_to_type, item.donat_to_type_id, realm)
            dateText.text = DateUtils.DateToLocalFormat(item.donat_date)
        }
    }
}
