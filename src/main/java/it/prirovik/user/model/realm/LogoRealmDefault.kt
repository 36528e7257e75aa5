/*
 * Realm record with the same fields as LogoRealm, kept in its own Realm table.
 */
package it.prirovik.user.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class LogoRealmDefault (
    @PrimaryKey
    var url: String = "",
    var tstamp: Long = 0,
    var default_for: String? = null,
) : RealmObject() {
}
