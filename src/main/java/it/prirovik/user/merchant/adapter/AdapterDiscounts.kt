/*
 * Shows each discount string as a row in a RecyclerView, using the chip layout. Each string
 * appears as-is in the row's title view, and rows have no click handling.
 */
package it.prirovik.user.merchant.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.prirovik.user.R

class AdapterDiscounts(val listDisc: List<String>) : RecyclerView.Adapter<AdapterDiscounts.Viewholder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chip_lay_adapter, parent, false)
        return Viewholder(view)
    }

    override fun getItemCount(): Int {
        return listDisc.size
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.bind(listDisc[position])
    }

    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view is looked up once when the holder is created, so each bind only sets the text.
         */
        val titleTextView = itemView.findViewById<View>(R.id.title) as TextView


        fun bind(item: String) {
            titleTextView.text = item

        }


    }


}
