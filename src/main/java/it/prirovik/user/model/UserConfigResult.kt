/*
 * Response envelope whose result field holds the UserConfig payload.
 */
package it.prirovik.user.model

class UserConfigResult : BaseResp() {
    val result: UserConfig? = null
}
