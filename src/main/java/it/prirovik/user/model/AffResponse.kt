/*
 * Response wrapper whose nullable result carries the affiliate payload.
 */
package it.prirovik.user.model

class AffResponse: BaseResp() {

    val result: AffResp? = null
}
