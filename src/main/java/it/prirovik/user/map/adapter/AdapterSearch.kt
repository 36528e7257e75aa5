/*
 * Builds the rows of a search result list that mixes geocode results with affiliates, merchants,
 * schools, institutes and online stores, all inflated from one layout. onBindViewHolder works out
 * each entry's runtime type and from it a title, a logo URL and a favourite flag. When an entity
 * has no logo, the URL comes from a default logo record for that type. SearchItemViewHolder.bind
 * then draws the star and loads the image. getItemViewType maps each type to a companion constant,
 * and row taps go back out through InterfaceAdapterSearch.
 */
package it.prirovik.user.map.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.model.bodyresp.GeocodeResult
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore
import it.prirovik.user.model.realm.PrirovikSchool
import it.prirovik.user.model.realm.LogoRealmDefault
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.online_merch.MerchOnlineActivity
import it.prirovik.user.utils.RealmUtils

/**
 * Adapter for a mixed list of search results: each entry is a GeocodeResult or one of the Prirovik
 * entity types. The realm passed in is used for favourite checks and image loading.
 */
class AdapterSearch(
    val listElements: List<Any>,
    val mInterface: InterfaceAdapterSearch,
    val realm:Realm = Realm.getDefaultInstance()
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns these values. onCreateViewHolder does not read viewType, so only
     * NONE_ITEM changes the path, through the early return in onBindViewHolder.
     */
    companion object {
        const val NONE_ITEM = 0
        const val AFF_ITEM = 1
        const val MERCH_ITEM = 2
        const val SCHOOL_ITEM = 3
        const val IS_ITEM = 4
        const val MERCHO_ITEM = 5
        const val GEO_GOOGLE_ITEM = 6
    }

    /**
     * Every view type gets the same poi_item_adapter layout and a SearchItemViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.poi_item_adapter, parent, false)
        return SearchItemViewHolder(view)

    }

    override fun getItemCount(): Int {
        return listElements.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // NONE_ITEM means the entry matched none of the known types, so the early exit skips the
        // title, image and star binding below.
        val viewType = getItemViewType(position)
        if (viewType == NONE_ITEM) {
            (holder as SearchViewHolder).bind(null)
            return
        }
        var title = ""
        var url: String? = null
        val item = listElements[position]
        // This flag has three states. null hides the star, which is used for geocode results
        // because they have no favourite lookup. true picks the filled star and false the outline
        // star.
        var favourite: Boolean? = false
        // The branches are tested in this order and each one sets the title, URL and favourite
        // flag for its type. A null name becomes an empty title.
        if (item is GeocodeResult) {
            title = item.formatted_address ?: ""
            favourite = null
        } else if (item is PrirovikAffiliate) {
            title = item.aff_name ?: ""
            url = item.aff_logo?.url
            // With no logo of its own, the affiliate takes the URL of the first LogoRealmDefault
            // whose default_for is "aff". This query opens its own default Realm instance rather
            // than using the adapter's realm. If no default exists either, url stays null and is
            // passed on as null.
            if (url == null) {
                val lrd = Realm.getDefaultInstance()
                    .where(LogoRealmDefault::class.java)
                    .equalTo("default_for", "aff")
                    .findFirst()
                if (lrd != null)
                    url = lrd.url
            }
            // The same type key as the default logo query is passed with the id. The other
            // branches below use "merch", "school", "is" and "mercho" for both purposes.
            favourite = RealmUtils.isFavourite(realm,item.aff_id, "aff")
        } else if (item is PrirovikMerchant) {
            title = item.merch_name ?: ""
            url = item.merch_logo?.url
            // Same default logo fallback as for affiliates, keyed "merch".
            if (url == null) {
                val lrd = Realm.getDefaultInstance()
                    .where(LogoRealmDefault::class.java)
                    .equalTo("default_for", "merch")
                    .findFirst()
                if (lrd != null)
                    url = lrd.url
            }
            favourite = RealmUtils.isFavourite(realm,item.merch_id, "merch")
        } else if (item is PrirovikSchool) {
            title = item.school_name ?: ""
            url = item.school_pic?.url
            if (url == null) {
                val lrd = Realm.getDefaultInstance()
                    .where(LogoRealmDefault::class.java)
                    .equalTo("default_for", "school")
                    .findFirst()
                if (lrd != null)
                    url = lrd.url
            }
            favourite = RealmUtils.isFavourite(realm,item.school_id, "school")
        } else if (item is PrirovikIstitute) {
            title = item.is_name ?: ""
            url = item.is_logo?.url
            // Same fallback keyed "is", which is also the favourite key for institutes.
            if (url == null) {
                val lrd = Realm.getDefaultInstance()
                    .where(LogoRealmDefault::class.java)
                    .equalTo("default_for", "is")
                    .findFirst()
                if (lrd != null)
                    url = lrd.url
            }
            favourite = RealmUtils.isFavourite(realm,item.is_id, "is")
        } else if (item is PrirovikMerchantOnlineStore) {
            title = item.mercho_name ?: ""
            url = item.mercho_logo?.url
            if (url == null) {
                val lrd = Realm.getDefaultInstance()
                    .where(LogoRealmDefault::class.java)
                    .equalTo("default_for", "mercho")
                    .findFirst()
                if (lrd != null)
                    url = lrd.url
            }
            favourite = RealmUtils.isFavourite(realm,item.mercho_id, "mercho")
        }
        (holder as SearchItemViewHolder).bind(title, url,favourite)
    }

    /**
     * Anything that is none of the six handled types falls through to NONE_ITEM. For example, a
     * String placed in listElements yields 0.
     */
    override fun getItemViewType(position: Int): Int {
        val item = listElements.get(position)
        if (item is PrirovikAffiliate) {
            return AFF_ITEM
        } else if (item is PrirovikMerchant) {
            return MERCH_ITEM
        } else if (item is PrirovikSchool) {
            return SCHOOL_ITEM
        } else if (item is PrirovikIstitute) {
            return IS_ITEM
        } else if (item is PrirovikMerchantOnlineStore) {
            return MERCHO_ITEM
        } else if (item is GeocodeResult)
            return GEO_GOOGLE_ITEM
        return NONE_ITEM
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText = itemView.findViewById<TextView>(R.id.poi_title_text)

        /**
         * The argument is ignored; the method only clears the title text.
         */
        fun bind(obj: Any?) {
            titleText.text = null
        }
    }

    /**
     * The holder registers itself in init as the click listener for the whole row, so a single
     * onClick handles every result type.
     */
    inner class SearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val titleText = itemView.findViewById<TextView>(R.id.item_title_text)
        val imageViewItem = itemView.findViewById<ImageView>(R.id.image_item)
        val imageStar = itemView.findViewById<ImageView>(R.id.image_star)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * The item is looked up by adapterPosition at click time, so it is the one this row
         * currently shows. Each type is tested separately and only its own callback fires. A tap
         * while the row's position is pending (NO_POSITION) finds no item and does nothing.
         */
        override fun onClick(v: View?) {
            val item = listElements.getOrNull(adapterPosition)
            if (item is PrirovikMerchant)
                mInterface.clickMerch(item)
            if (item is PrirovikAffiliate)
                mInterface.clickAff(item)
            if (item is PrirovikSchool) {
                mInterface.clickSchool(item)
            }
            if (item is GeocodeResult)
                mInterface.clickGeoRes(item)
            if (item is PrirovikIstitute) {
                mInterface.clickIstitute(item)
            }
            if (item is PrirovikMerchantOnlineStore) {
                // Online stores do not go through InterfaceAdapterSearch. The row opens
                // MerchOnlineActivity directly from its own context and passes the store id.
                MerchOnlineActivity.startActivity(itemView.context, item.mercho_id)
            }
        }

        fun bind(title: String, url: String?, favourite: Boolean?) {
            titleText.text = title
            // GONE, rather than INVISIBLE, removes the star from the layout, so geocode rows take
            // no space for it.
            if (favourite != null) {
                imageStar.visibility = View.VISIBLE
                imageStar.setImageDrawable(
                    AppCompatResources.getDrawable(
                        imageStar.context,
                        if (favourite)
                            R.drawable.ic_star_black_24dp
                        else
                            R.drawable.ic_star_border_black_24dp
                    )
                )
            } else
                imageStar.visibility = View.GONE

            // The image is always loaded through the adapter's realm, even when url is null
            // because neither the entity nor a default record supplied one.
            UrlBinRealm.setImage(realm, imageViewItem, url)
        }
    }
}
