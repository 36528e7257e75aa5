/*
 * Realm-persisted contact row keyed by an integer id, with type and telephone fields.
 */
package it.prirovik.user.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrirovikContact(

    @PrimaryKey
    var id: Int = 0,

    var type_id: Int? = 0,

    var type: String? = null,

    var tel: String? = null

) : RealmObject()
