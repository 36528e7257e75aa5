/*
 * Read-only user id and list of PhoneNumRealm entries, both starting as null.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.realm.PhoneNumRealm

class UserPhone {
    var u_id: Int? = null
        private set
    var u_phonenumbers: List<PhoneNumRealm>? = null
        private set
}
