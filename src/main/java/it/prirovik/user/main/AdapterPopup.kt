/*
 * Lists PopupItem entries as rows of text with an optional round icon. A tap reports only the
 * row's position to PopupItemInterface.clickPos. The receiver therefore has to map that index back
 * onto a list in the same order as listPopup.
 */
package it.prirovik.user.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import it.prirovik.user.R

//classe per la visualizzazione dell'item del popup
class AdapterPopup(val listPopup: List<PopupItem>, val mListner: PopupItemInterface) : RecyclerView.Adapter<AdapterPopup.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.popup_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listPopup.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listPopup[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Views are looked up in property initializers, which run before the init block that
         * registers the click listener.
         */
        val image: CircleImageView = itemView.findViewById(R.id.image_adapter)
        val text: TextView = itemView.findViewById(R.id.text_adapter)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Only the index is passed, e.g. tapping the third row calls clickPos(2).
            mListner.clickPos(adapterPosition)
        }

        fun bind(popupItem: PopupItem) {
            text.text = popupItem.item
            // Without an icon the image view is removed from the layout. When an icon is present,
            // visibility is restored because a reused holder may still be hidden.
            if (popupItem.icon != null) {
                image.setImageDrawable(popupItem.icon)
                image.visibility = View.VISIBLE
            } else {
                image.visibility = View.GONE
            }
        }
    }
}
