/*
 * A Realm object keyed by prodc_id, with an optional name.
 */
package it.prirovik.user.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrirovikProduct(@PrimaryKey var prodc_id: Int = 0,
                           var prodc_name: String? = null) : RealmObject()
