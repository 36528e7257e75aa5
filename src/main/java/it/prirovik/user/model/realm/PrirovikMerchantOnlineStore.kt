/*
 * A Realm object keyed by mercho_id, holding texts, a URL, a logo and a list of PrirovikMerchODep
 * departments; every field other than the key may be null.
 */
package it.prirovik.user.model.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrirovikMerchantOnlineStore(

    @PrimaryKey
    var mercho_id: Int = 0,

    var mercho_name: String? = null,

    var mercho_desc: String? = null,

    var mercho_desc_long: String? = null,

    var mercho_url: String? = null,

    var mercho_logo: LogoRealm? = null,

    var mercho_departments: RealmList<PrirovikMerchODep>? = null

) : RealmObject()
