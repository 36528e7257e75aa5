/*
 * A Realm object keyed by merch_id, holding a name, a description, a logo and nullable lists of
 * departments and contacts; saving it again with the same id replaces the stored one.
 */
package it.prirovik.user.model.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrirovikMerchant(

    @PrimaryKey
    var merch_id: Int = 0,

    var merch_name: String? = null,

    var merch_desc: String? = null,

    var merch_logo: LogoRealm? = null,

    var merch_departments: RealmList<PrirovikMerchDep>? = null,

    var contacts: RealmList<PrirovikContact>? = null

) : RealmObject()
