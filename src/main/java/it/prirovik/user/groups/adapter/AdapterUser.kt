/*
 * Shows a list of UserRealm entries as rows with the full name and a picture. The picture url is
 * the user's own or, if absent, the default logo stored for users. The url, even when null, is
 * handed with the Realm to UrlBinRealm.setImage. Rows have no click handling.
 */
package it.prirovik.user.groups.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.model.realm.LogoRealmDefault
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.model.realm.UserRealm

//adapter utente
class AdapterUser(val listUsers: List<UserRealm>, val realm: Realm = Realm.getDefaultInstance()) : RecyclerView.Adapter<AdapterUser.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_user, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listUsers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listUsers[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView
        val imageUser: ImageView

        init {
            nameText = itemView.findViewById(R.id.name_text)
            imageUser = itemView.findViewById(R.id.image_user)
        }

        fun bind(userRealm: UserRealm) {
            // Name and surname are joined by one space, e.g. "Anna" and "Rossi" give "Anna Rossi".
            nameText.text = String.format("%s %s", userRealm.u_name, userRealm.u_surname)
            var url = userRealm.u_pic?.url
            // Only a missing user picture url triggers the lookup for the LogoRealmDefault row
            // whose default_for is "user".
            if (url == null) {
                val lrd = realm
                    .where(LogoRealmDefault::class.java)
                    .equalTo("default_for", "user")
                    .findFirst()
                url = if (lrd == null) null else lrd.url
            }
            // Loading or clearing the image for this url is left to UrlBinRealm.setImage, which
            // gets the adapter's Realm.
            UrlBinRealm.setImage(realm, imageUser, url)
        }
    }
}
