/*
 * A Realm object pairing a merchod_type and a merchod_value with a list of Prodc entries.
 */
package it.prirovik.user.model.realm

import io.realm.RealmList
import io.realm.RealmObject

open class PrirovikMerchODep(

    var merchod_type: String? = null,

    var merchod_value: Float? = null,

    var prodc: RealmList<Prodc>? = null

) : RealmObject()
