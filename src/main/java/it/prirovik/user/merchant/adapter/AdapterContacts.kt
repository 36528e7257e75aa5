/*
 * Shows each contact's phone number as a row in a RecyclerView. Tapping a row opens the phone
 * dialer with that number filled in, without placing the call.
 */
package it.prirovik.user.merchant.adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.prirovik.user.R
import it.prirovik.user.model.realm.PrirovikContact

class AdapterContacts(val listContacts: List<PrirovikContact>) : RecyclerView.Adapter<AdapterContacts.Viewholder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        // The row is inflated with attachToRoot false because RecyclerView attaches the row
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.phone_lay_adapter, parent, false)
        return Viewholder(view)
    }

    override fun getItemCount(): Int {
        return listContacts.size
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.bind(listContacts[position])
    }

    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val titleTextView = itemView.findViewById<View>(R.id.text_phone_contact) as TextView

        init {
            // The holder is its own click listener, so it is registered once for each inflated row
            // rather than on every bind.
            itemView.setOnClickListener(this)

        }

        fun bind(item: PrirovikContact) {
            titleTextView.text = item.tel

        }

        override fun onClick(v: View?) {

            // The number is read from the list at the holder's current position, not from the text
            // view. ACTION_DIAL with a tel URI only opens the dialer.
            val intent: Intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", listContacts[adapterPosition].tel, null))
            itemView.context.startActivity(intent)
        }
    }

}
