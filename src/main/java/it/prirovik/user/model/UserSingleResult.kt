/*
 * Bare payload with one user; it extends no result base class.
 */
package it.prirovik.user.model

import it.prirovik.user.model.realm.UserRealm

class UserSingleResult {
    val user: UserRealm? = null
}
