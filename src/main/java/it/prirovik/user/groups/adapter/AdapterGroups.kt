/*
 * Shows a list of PrirovikGroup entries in a RecyclerView, each row with its name, a member count
 * line, an optional description and a round picture. A tap passes the tapped group to the
 * ListnerAdapterGroups callback. The picture url comes from the group's own picture or, failing
 * that, the default logo stored for groups. The bitmap for that url is then read from its
 * UrlBinRealm row in the same Realm.
 */
package it.prirovik.user.groups.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.model.realm.LogoRealmDefault
import it.prirovik.user.model.realm.UrlBinRealm

//adapter gruppo
class AdapterGroups(val groupList: List<PrirovikGroup>, val mListner: ListnerAdapterGroups, val realm: Realm = Realm.getDefaultInstance()) : RecyclerView.Adapter<AdapterGroups.ViewHolder>() {

    /**
     * Inflating with the parent but without attaching gives the row the parent's layout params,
     * and RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.group_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return groupList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(groupList[position])
    }

    /**
     * Inner class, so each holder reads the adapter's groupList, mListner and realm directly.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val image: CircleImageView
        val nameText: TextView
        val countText: TextView
        val descText: TextView

        init {
            image = itemView.findViewById(R.id.image)
            nameText = itemView.findViewById(R.id.name_text)
            countText = itemView.findViewById(R.id.count_text)
            descText = itemView.findViewById(R.id.desc_text)
            // The listener is set once per holder rather than on every bind, so recycling never
            // stacks listeners.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The position is read when the tap happens, not at bind time, so a recycled holder
            // reports the group it is showing now.
            mListner.clickGroup(groupList[adapterPosition])
        }

        fun bind(prirovikGroup: PrirovikGroup) {
            nameText.text = prirovikGroup.g_name
            // The count is the localized label followed by the number, e.g. label "Users" and
            // g_count 12 give "Users 12".
            countText.text = String.format("%s %d", countText.context.getString(R.string.count_user), prirovikGroup.g_count)
            // isEmpty is true for both null and "", and either one hides the description.
            if (TextUtils.isEmpty(prirovikGroup.g_desc)) {
                descText.visibility = View.GONE
            } else {
                // Set back to VISIBLE explicitly because a reused holder may have been hidden by
                // an earlier group.
                descText.visibility = View.VISIBLE
                descText.text = prirovikGroup.g_desc
            }
            // A group without a picture, or whose picture has no url, falls back to the first
            // LogoRealmDefault row whose default_for is "group".
            var url = prirovikGroup.g_pic?.url
            if (url == null) {
                val lrd = realm.where(LogoRealmDefault::class.java)
                    .equalTo("default_for", "group")
                    .findFirst()
                url = lrd?.url
            }
            // With no url from either source, the bundled ic_dona drawable is shown.
            if (url == null) {
                image.setImageDrawable(AppCompatResources.getDrawable(image.context, R.drawable.ic_dona))
            } else {
                // The cache lookup matches the url exactly and takes the first matching row.
                val realmUrl = realm.where(UrlBinRealm::class.java).equalTo("url", url).findFirst()
                // The bitmap comes from the UrlBinRealm row cached for this url, used only when
                // found and still valid; otherwise the view is cleared, so a recycled row does not
                // keep another group's picture.
                if (realmUrl != null && realmUrl.isValid) {
                    image.setImageBitmap(realmUrl.image)
                } else {
                    image.setImageDrawable(null)
                }
            }
        }
    }
}
