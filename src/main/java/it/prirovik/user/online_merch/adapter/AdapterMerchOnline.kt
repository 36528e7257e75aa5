/*
 * Binds each online merchant to a row showing its name, description and logo, and reports taps to
 * the listener. The list is read by reference, so changes the owner makes appear after it calls
 * notifyDataSetChanged. By default the adapter opens its own Realm for logo lookups, and the owner
 * must close it.
 */
package it.prirovik.user.online_merch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import it.prirovik.user.databinding.AdapterMerchBinding
import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore
import it.prirovik.user.model.realm.UrlBinRealm

/**
 * The list is read-only here, but the caller may change it behind the adapter.
 */
class AdapterMerchOnline(val listMerchOnline: List<PrirovikMerchantOnlineStore>,
                         val mListner: ListnerMerchAdapter,
                         val realm: Realm =  Realm.getDefaultInstance() // getting default instance
) : RecyclerView.Adapter<AdapterMerchOnline.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
            = ViewHolder(AdapterMerchBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = listMerchOnline.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listMerchOnline[position])
    }

    inner class ViewHolder(private val binding: AdapterMerchBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            // The listener is set once when the holder is created, not on each bind.
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Uses the holder's current position, not the one it was bound at; none while it is
            // pending after a reload.
            listMerchOnline.getOrNull(adapterPosition)?.let { mListner.clickMerchO(it) }
        }

        fun bind(item: PrirovikMerchantOnlineStore) {
            binding.titleAdapter.text = item.mercho_name
            binding.descriptionAdapter.text = item.mercho_desc
            // A null logo url is passed to setImage as it is.
            UrlBinRealm.setImage(realm, binding.imageAdapter, item.mercho_logo?.url)
        }
    }
}
