/*
 * Response wrapper whose nullable result holds the configuration lists.
 */
package it.prirovik.user.model

class ConfigResponse: BaseResp() {

    val result: ConfigResult? = null

}
