package it.prirovik.user.model.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Contacts are stored as linked PrirovikContact rows, not copied strings.
 */
open class PrirovikIstitute(

    @PrimaryKey
    var is_id: Int = 0,

    var is_name: String? = null,

    var is_cf: String? = null,

    var is_logo: LogoRealm? = null,

    var contacts: RealmList<PrirovikContact>? = null

) : RealmObject()
