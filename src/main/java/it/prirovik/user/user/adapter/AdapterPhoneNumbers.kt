/*
 * Shows phone numbers in a RecyclerView, one row per number with a delete icon. Rows are inflated
 * in onCreateViewHolder and filled by ViewHolder.bind. A tap on the icon hands that row's number
 * to the clickPhoneInterface listener, and the adapter itself never removes the item.
 */
package it.prirovik.user.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.prirovik.user.R
import it.prirovik.user.model.realm.PhoneNumRealm

class AdapterPhoneNumbers(
    val listPhone: MutableList<PhoneNumRealm>,
    val mListner: clickPhoneInterface
) : RecyclerView.Adapter<AdapterPhoneNumbers.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_phone, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listPhone.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listPhone[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        val phoneText: TextView = itemView.findViewById(R.id.phone_text)
        val deleteImage: View = itemView.findViewById(R.id.delete_image)

        /**
         * Dispatches by clicked view id, and only the delete icon is handled. The item is looked
         * up in listPhone by the holder's current adapterPosition.
         */
        override fun onClick(p0: View?) {
            when (p0?.id) {
                R.id.delete_image -> mListner.deleteItem(listPhone[adapterPosition])
            }

        }

        fun bind(phoneNumRealm: PhoneNumRealm) {

            phoneText.text = phoneNumRealm.up_phonen

            deleteImage.setOnClickListener(this)

            // The icon is hidden while the list holds fewer than two numbers (1 item gives GONE, 2
            // give VISIBLE), so a lone number offers no delete.
            if (itemCount < 2) {
                deleteImage.visibility = View.GONE
            } else {
                deleteImage.visibility = View.VISIBLE
            }
        }

    }
}
