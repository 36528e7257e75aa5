/*
 * Realm-persisted favourite record whose primary key is the string f_id; the remaining four fields
 * are nullable and default to null.
 */
package it.prirovik.user.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrirovikFavourite(

        @PrimaryKey
        var f_id: String = "",
        var f_u_id: Int? = null,
        var f_type: String? = null,
        var f_type_id: Int? = null,
        var f_status: String? = null

) : RealmObject()
