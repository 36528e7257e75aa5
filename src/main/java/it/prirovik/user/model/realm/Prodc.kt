/*
 * Realm id-name pair; prodc_id is the primary key, so each id is unique.
 */
package it.prirovik.user.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Prodc (
    @PrimaryKey
    var prodc_id: Int = 0,
    var prodc_name: String? = null,
) : RealmObject() {
}
