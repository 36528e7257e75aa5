/*
 * Stores per-category color strings in Realm, filled from JSON by Gson; getColor turns one of them
 * into an Android color int.
 */
package it.prirovik.user.model.realm

import android.graphics.Color

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class GraphColors : RealmObject() {
    /**
     * Gson reads this field from the JSON key "is".
     */
    @SerializedName("is")
    var institute: String? = null
    var school: String? = null
    var user: String? = null
    var donat: String? = null
    var aff: String? = null
    var exp: String? = null
    var merch: String? = null
    var mercho: String? = null
    var group: String? = null

    // Parses a color given with or without the leading '#'
    fun getColor(value: String?): Int {
        if (value != null) {
            return if (value.startsWith("#"))
                // A bare "ff0000" becomes "#ff0000"; text parseColor cannot read throws
                // IllegalArgumentException instead of falling back.
                Color.parseColor(value)
            else Color.parseColor("#$value")
        } else {
            return Color.TRANSPARENT
        }
    }

    companion object
}
