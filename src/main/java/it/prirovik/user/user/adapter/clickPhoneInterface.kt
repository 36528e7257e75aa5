/*
 * Callback through which the phone list reports which number to delete.
 */
package it.prirovik.user.user.adapter

import it.prirovik.user.model.realm.PhoneNumRealm

interface clickPhoneInterface {
    fun deleteItem(phoneNumRealm: PhoneNumRealm)
}
