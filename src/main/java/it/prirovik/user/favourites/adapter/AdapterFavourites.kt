/*
 * Shows the user's favourites in a RecyclerView, with one row for each object of six Realm model
 * kinds, and each row has a logo, a title and an optional description. onBindViewHolder picks the
 * logo URL, title and description by the item's runtime type and passes them to ViewHolder.bind.
 * bind loads the image through UrlBinRealm using the adapter's Realm. Tapping a row's trash icon
 * hands the PrirovikFavourite at the same position in listOfFavourites to the
 * FavouriteAdapterListner. For that reason list and listOfFavourites must have the same order and
 * length.
 */
package it.prirovik.user.favourites.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikFavourite
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore
import it.prirovik.user.model.realm.PrirovikSchool
import it.prirovik.user.model.realm.LogoRealmDefault
import it.prirovik.user.model.realm.UrlBinRealm

/**
 * realm defaults to the default instance obtained when the adapter is built, and it serves both
 * the default-logo queries and the image loading in bind.
 */
class AdapterFavourites(
        val list: List<Any>,
        val listOfFavourites: List<PrirovikFavourite>,
        val mListner: FavouriteAdapterListner,
        val realm: Realm = Realm.getDefaultInstance()
) : RecyclerView.Adapter<AdapterFavourites.ViewHolder>() {

    /**
     * These codes only label model kinds for getItemViewType; onCreateViewHolder inflates the same
     * layout for every type.
     */
    companion object {
        private const val TYPE_GROUP = 0
        private const val TYPE_SCHOOLS = 1
        private const val TYPE_AFF = 2
        private const val TYPE_IS = 3
        private const val TYPE_MERCH = 4
        private const val TYPE_MERCHO = 5
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_favourites, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each fallback runs a Realm query on every bind and takes the first LogoRealmDefault whose
     * default_for equals the kind key. For example, a PrirovikGroup with a null g_pic gets the
     * "group" row's url, or null if no such row exists.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Missing logos fall back to the default logo stored for the item's kind
        when (item) {
            is PrirovikGroup ->
                holder.bind(item.g_pic?.url ?: realm.where(LogoRealmDefault::class.java)
                        .equalTo("default_for", "group")
                        .findFirst()
                        ?.url,
                        item.g_name,
                        null)
            is PrirovikSchool ->
                holder.bind(item.run {
                    // School rows never read a logo from the item and always use the "school"
                    // default, and institute rows do the same with "is". These two kinds show
                    // their code as the description, while the other kinds pass null.
                    realm.where(LogoRealmDefault::class.java)
                            .equalTo("default_for", "school")
                            .findFirst()
                            ?.url
                }, item.school_name, item.school_codmecc)
            is PrirovikAffiliate ->
                holder.bind(item.aff_logo?.url ?: realm.where(LogoRealmDefault::class.java)
                        .equalTo("default_for", "aff")
                        .findFirst()
                        ?.url, item.aff_name, null)
            is PrirovikIstitute ->
                holder.bind(realm.where(LogoRealmDefault::class.java)
                        .equalTo("default_for", "is")
                        .findFirst()
                        ?.url, item.is_name, item.is_cf)

            is PrirovikMerchant ->
                holder.bind(item.merch_logo?.url ?: realm.where(LogoRealmDefault::class.java)
                        .equalTo("default_for", "merch")
                        .findFirst()
                        ?.url, item.merch_name, null)

            is PrirovikMerchantOnlineStore ->
                holder.bind(item.mercho_logo?.url ?: realm.where(LogoRealmDefault::class.java)
                        .equalTo("default_for", "mercho")
                        .findFirst()
                        ?.url, item.mercho_name, null)
        }
    }

    /**
     * An item of none of the six listed types gets the base class's view type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            is PrirovikGroup -> TYPE_GROUP
            is PrirovikSchool -> TYPE_SCHOOLS
            is PrirovikAffiliate -> TYPE_AFF
            is PrirovikIstitute -> TYPE_IS
            is PrirovikMerchant -> TYPE_MERCH
            is PrirovikMerchantOnlineStore -> TYPE_MERCHO
            else -> super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The holder is inner so that onClick and bind can reach mListner and realm.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val image: ImageView = itemView.findViewById(R.id.image_adapter)
        val imageTrash: ImageView = itemView.findViewById(R.id.image_trash)
        val titleText: TextView = itemView.findViewById(R.id.title_adapter)
        val descText: TextView = itemView.findViewById(R.id.description_adapter)

        init {
            imageTrash.setOnClickListener(this)
        }

        /**
         * adapterPosition is read at click time, so the favourite passed on is the one at the
         * row's current position in listOfFavourites.
         */
        override fun onClick(view: View?) {
            if (view?.id == R.id.image_trash) {
                mListner.clickDelete(listOfFavourites[adapterPosition])
            }
        }

        /**
         * A null description sets empty text, so group, affiliate and merchant rows show no second
         * line.
         */
        fun bind(url: String?, title: String?, description: String?) {
            titleText.text = title
            descText.text = description
            UrlBinRealm.setImage(realm, image, url)
        }
    }
}
