/*
 * Defines a Realm-stored user record keyed by ug_id, linking an optional LogoRealm and a list of
 * PhoneNumRealm objects.
 */
package it.prirovik.user.model.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm needs open model classes and a no-argument constructor, which the default values provide.
 */
open class UserRealm(
    @PrimaryKey
    var ug_id: Int = 0,
    var ug_type: String? = null,
    var u_id: Int = 0,
    var u_cf: String? = null,
    var u_name: String? = null,
    var u_surname: String? = null,
    var u_pic : LogoRealm? = null,
    var u_phonenumbers: RealmList<PhoneNumRealm>? = null
): RealmObject()
