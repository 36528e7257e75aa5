/*
 * Realm-persisted record keyed by merchd_id, carrying a type, a nullable float value, department
 * fields and a linked Prodc list.
 */
package it.prirovik.user.model.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrirovikMerchDep(

    @PrimaryKey
    var merchd_id: Int = 0,

    var merchd_type: String? = null,

    var merchd_value: Float? = null,

    var dep_id: Int? = null,

    var dep_name: String? = null,

    var prodc: RealmList<Prodc>? = null

) : RealmObject()
