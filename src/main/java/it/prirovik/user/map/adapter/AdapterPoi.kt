/*
 * Builds RecyclerView rows from a list that mixes Poi entries with PoiSingleMap wrappers around an
 * affiliate, merchant, school, institute or online store. getItemViewType turns each entry's
 * runtime type into one of six codes. onCreateViewHolder uses that code to pick one of two
 * layouts, and onBindViewHolder fills the matching holder. Poi rows show a title and up to four
 * category icons. Every other row shows a label, a logo, a favourite star and a tinted background,
 * with colours, default logos and favourites all read from the same Realm instance that the inner
 * holders also use. Taps on those rows go to mInterface, along with the wrapped element and its
 * poi.
 */
package it.prirovik.user.map.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import it.prirovik.user.R
import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikCat
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore
import it.prirovik.user.model.realm.PrirovikSchool
import it.prirovik.user.model.realm.GraphColors
import it.prirovik.user.model.realm.LogoRealmDefault
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.RealmUtils

/**
 * listPois is read directly by adapter position, so each entry must be a Poi or a PoiSingleMap.
 * When no realm is passed in, the adapter opens the default Realm instance itself.
 */
class AdapterPoi(
    val listPois: List<Any>,
    val mInterface: InterfaceAdapterPoi,
    val realm: Realm = Realm.getDefaultInstance()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view type codes. Only POI_ITEM gets its own layout; the other five share
     * poi_item_adapter and differ only in how onBindViewHolder fills the row.
     */
    companion object {
        const val POI_ITEM = 0
        const val AFF_ITEM = 1
        const val MERCH_ITEM = 2
        const val SCHOOL_ITEM = 3
        const val IS_ITEM = 4
        const val MERCHO_ITEM = 5
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // The branch must match the casts in onBindViewHolder: POI_ITEM pairs with PoiViewHolder,
        // and any other code pairs with PoiItemViewHolder.
        return if (viewType == POI_ITEM) {
            val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.poi_adapter, parent, false) //false: manager will insert in good place

            PoiViewHolder(root)
        } else {
            val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.poi_item_adapter, parent, false) //false: manager will insert in good place

            PoiItemViewHolder(root)
        }
    }

    override fun getItemCount(): Int = listPois.size

    /**
     * GraphColors is fetched from Realm again on each bind. txt is a val, so every branch of the
     * when below must assign it exactly once.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val graphColors: GraphColors = RealmUtils.getGraphColors(realm)

        val txt: String?
        var urlLogo: String? = null
        var favorite = false

        // The type is worked out again here from the same list entry, which is why the holder
        // casts below line up with what onCreateViewHolder inflated.
        val viewType = getItemViewType(position)

        if (viewType == POI_ITEM) {
            (holder as PoiViewHolder).bind(listPois[position] as Poi)
        } else {
            val singleMap = listPois[position] as PoiSingleMap
            var colorStr: String? = null

            when (viewType) {
                AFF_ITEM -> {
                    val aff = singleMap.poiElement as PrirovikAffiliate
                    // An aff_type of "u" selects the family label; any other value, null included,
                    // selects the school label.
                    val strFixed =
                        if (aff.aff_type == "u") holder.itemView.context.getString(R.string.aff_family) else holder.itemView.context.getString(
                            R.string.aff_school
                        )
                    // The trim removes the separator when the name is missing: a null aff_name
                    // gives "\n" plus the label, which trims down to the label alone.
                    txt = String.format("%s\n%s", aff.aff_name ?: "", strFixed).trim()
                    colorStr = graphColors.aff

                    // fall back to the default logo stored for this kind of element
                    urlLogo = aff.aff_logo?.url ?: realm.where(LogoRealmDefault::class.java)
                        .equalTo("default_for", "aff").findFirst()?.url

                    // The kind strings passed for favourites ("aff", "merch", "school", "is",
                    // "mercho") are the same keys used for default_for in the logo fallback.
                    favorite = RealmUtils.isFavourite(realm, aff.aff_id, "aff")
                }
                MERCH_ITEM -> {
                    val merch = singleMap.poiElement as PrirovikMerchant
                    txt = String.format(
                        "%s\n%s", merch.merch_name ?: "",
                        holder.itemView.context.getString(R.string.merchant)
                    )
                    colorStr = graphColors.merch

                    // This is the same fallback as for affiliates: the merchant's own logo url if
                    // it has one, otherwise the url of the first default logo registered for
                    // "merch".
                    urlLogo = merch.merch_logo?.url ?: realm.where(LogoRealmDefault::class.java)
                        .equalTo("default_for", "merch").findFirst()?.url

                    favorite = RealmUtils.isFavourite(realm, merch.merch_id, "merch")
                }
                SCHOOL_ITEM -> {
                    val school = singleMap.poiElement as PrirovikSchool
                    val name = school.school_name ?: ""
                    // The type description comes from a Realm lookup, and a null result becomes an
                    // empty second line.
                    val typeDesc = school.schoolTypeDesc(realm) ?: ""
                    // When both the name and the description are empty, the trimmed text is an
                    // empty string.
                    txt = String.format("%s\n%s", name, typeDesc).trim()
                    colorStr = graphColors.school


                    urlLogo = school.school_pic?.url ?: realm.where(LogoRealmDefault::class.java)
                        .equalTo("default_for", "school").findFirst()?.url

                    favorite = RealmUtils.isFavourite(realm, school.school_id, "school")
                }
                IS_ITEM -> {
                    val ist = singleMap.poiElement as PrirovikIstitute
                    // Institute and online store rows show only the name, with no second line of
                    // text.
                    txt = ist.is_name ?: ""
                    colorStr = graphColors.institute


                    urlLogo = ist.is_logo?.url ?: realm.where(LogoRealmDefault::class.java)
                        .equalTo("default_for", "is").findFirst()?.url
                    favorite =
                        RealmUtils.isFavourite(realm, ist.is_id, "is")
                }
                MERCHO_ITEM -> {
                    val store = singleMap.poiElement as PrirovikMerchantOnlineStore
                    txt = store.mercho_name ?: ""
                    colorStr = graphColors.mercho

                    urlLogo = store.mercho_logo?.url ?: realm.where(LogoRealmDefault::class.java)
                        .equalTo("default_for", "mercho").findFirst()?.url
                    favorite =
                        RealmUtils.isFavourite(realm, store.mercho_id, "mercho")
                }
                else -> {
                    //nothing to do
                    txt = ""
                }
            }

            (holder as PoiItemViewHolder).bind(txt, urlLogo, favorite, graphColors.getColor(colorStr))
        }
    }

    /**
     * The checks run in order and the first match wins. A Poi gives POI_ITEM, and a PoiSingleMap
     * is classified by the runtime type of its poiElement.
     */
    override fun getItemViewType(position: Int): Int {
        return if (listPois[position] is Poi) {
            POI_ITEM
        } else if (listPois[position] is PoiSingleMap) {
            val singleMap = listPois[position] as PoiSingleMap
            when {
                singleMap.poiElement is PrirovikSchool -> {
                    SCHOOL_ITEM
                }
                singleMap.poiElement is PrirovikIstitute -> {
                    IS_ITEM
                }
                singleMap.poiElement is PrirovikAffiliate -> {
                    AFF_ITEM
                }
                singleMap.poiElement is PrirovikMerchant -> {
                    MERCH_ITEM
                }
                singleMap.poiElement is PrirovikMerchantOnlineStore -> {
                    MERCHO_ITEM
                }
                else -> {
                    0
                }
            }
        } else {
            0
        }
    }


    // --- ViewHolders & binding Holder
    inner class PoiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.poi_title_text)

        val icon1: ImageView = itemView.findViewById(R.id.icon1)
        val icon2: ImageView = itemView.findViewById(R.id.icon2)
        val icon3: ImageView = itemView.findViewById(R.id.icon3)
        val icon4: ImageView = itemView.findViewById(R.id.icon4)

        /**
         * The first four category ids fill icon1 to icon4. Extra categories are not shown, and a
         * null or shorter list hides the unused icons.
         */
        fun bind(poi: Poi) {
            titleText.text = poi.pun_nome

            updateIcon(icon1, poi.pun_cats?.getOrNull(0))
            updateIcon(icon2, poi.pun_cats?.getOrNull(1))
            updateIcon(icon3, poi.pun_cats?.getOrNull(2))
            updateIcon(icon4, poi.pun_cats?.getOrNull(3))
        }

        /**
         * A null catId hides the icon straight away. Otherwise the icon is visible only when
         * UrlBinRealm.setImage reports true for the category icon url, which may itself be null if
         * the category or its icon is missing.
         */
        private fun updateIcon(icon: ImageView, catId: Int?) {
            if (catId == null) {
                icon.visibility = View.GONE
                return
            }

            // The category is looked up by id on every bind.
            val cat: PrirovikCat? = RealmUtils.getCat(catId, realm)
            val url = cat?.cat_icon?.url

            if (UrlBinRealm.setImage(realm, icon, url)) {
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }
        }
    }

    inner class PoiItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val titleText: TextView = itemView.findViewById(R.id.item_title_text)
        val imageViewItem: ImageView = itemView.findViewById(R.id.image_item)
        val imageStar: ImageView = itemView.findViewById(R.id.image_star)
        val main_frame: FrameLayout = itemView.findViewById(R.id.main_frame)

        init {
            // The listener is registered once per holder. onClick reads adapterPosition when the
            // tap happens, so a recycled holder resolves whatever item it currently shows.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val position = adapterPosition
            // adapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being laid
            // out or removed. In that case getOrNull returns null and the tap is ignored.
            val item = listPois.getOrNull(position) ?: return

            if (item is PoiSingleMap) {

                // Each element type is dispatched to its own callback on mInterface, together with
                // the poi carried by the same PoiSingleMap.
                if (item.poiElement is PrirovikMerchant) {
                    mInterface.clickMerch(item.poiElement, item.poi)
                }

                if (item.poiElement is PrirovikAffiliate) {
                    mInterface.clickAff(item.poiElement, item.poi)
                }

                if (item.poiElement is PrirovikSchool) {
                    mInterface.clickSchool(item.poiElement, item.poi)
                }

                if (item.poiElement is PrirovikIstitute) {
                    mInterface.clickIs(item.poiElement, item.poi)
                }
                if (item.poiElement is PrirovikMerchantOnlineStore) {
                    Toast.makeText(itemView.context, "TODO", Toast.LENGTH_LONG).show()
                }
            }
        }

        /**
         * Binding overwrites the title, star and logo every time. The background changes only when
         * a colour is given, so a null colour leaves whatever background the recycled view already
         * had.
         */
        fun bind(title: String?, url: String?, favourite: Boolean, color: Int?) {
            titleText.text = title

            // A filled star marks a favourite and an outlined star marks everything else.
            imageStar.setImageDrawable(
                AppCompatResources.getDrawable(
                    imageStar.context,
                    if (favourite) R.drawable.ic_star_black_24dp else R.drawable.ic_star_border_black_24dp
                )
            )

            UrlBinRealm.setImage(realm, imageViewItem, url)

            color?.let {

                val context = main_frame.context
                // valueOf builds a list with one colour for every view state, so the tint does not
                // change on press or focus.
                val colorStateList = ColorStateList.valueOf(it)

                // The drawable is wrapped so the tint from setTintList applies through
                // DrawableCompat on every API level. mutate() gives this row its own state: drawables
                // of one resource share it, so a tint would otherwise colour every row alike.
                val mDrawableRight = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.radius_background)!!.mutate())
                val mDrawableLeft = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.radius_background)!!)


                DrawableCompat.setTintList(mDrawableRight, colorStateList)
                DrawableCompat.setTintList(mDrawableLeft, colorStateList)

                // Only the mutated drawable becomes the frame background, so this row's tint does
                // not carry over to other rows that use radius_background.
                main_frame.background = mDrawableRight

            }
        }
    }
}
