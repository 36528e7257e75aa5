/*
 * A Realm object keyed by school_id. schoolTypeDesc finds the first SchoolType whose schoolt_type
 * equals this school's school_type and returns its schoolt_desc, or null when none matches.
 * Callers may pass their own Realm; otherwise the default instance is used.
 */
package it.prirovik.user.model.realm

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrirovikSchool(

    @PrimaryKey
    var school_id: Int = 0,

    var school_name: String? = null,

    var school_desc: String? = null,

    var school_codmecc: String? = null,

    var school_type: String? = null,

    var school_pic: LogoRealm? = null,

    var contacts: RealmList<PrirovikContact>? = null

) : RealmObject() {

    // description of the school's type, from the types of the user config
    fun schoolTypeDesc(realm: Realm = Realm.getDefaultInstance()): String? =
        realm.where(SchoolType::class.java).equalTo("schoolt_type", school_type).findFirst()?.schoolt_desc
}
