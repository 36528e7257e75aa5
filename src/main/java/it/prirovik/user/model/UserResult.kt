/*
 * Response envelope whose result holds a UserSingleResult with one user.
 */
package it.prirovik.user.model

class UserResult : BaseResp() {
    val result: UserSingleResult? = null
}
