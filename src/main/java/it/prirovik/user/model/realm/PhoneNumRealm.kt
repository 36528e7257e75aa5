/*
 * Realm record keyed by the phone number up_phonen, holding a status string and a date.
 */
package it.prirovik.user.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

open class PhoneNumRealm (
    @PrimaryKey
    var up_phonen: String? = null,
    var up_status: String? = null,
    var up_datec: Date? = null,
) : RealmObject() {
}
