/*
 * Realm lookup from a school type code to its optional description, one record per code.
 */
package it.prirovik.user.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SchoolType (
    @PrimaryKey
    var schoolt_type: String = "",
    var schoolt_desc: String? = null,
) : RealmObject() {
}
