/*
 * Extends BaseResp with a nullable PoiResp result to null-check.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResp

class PoiResponse: BaseResp() {

    val result: PoiResp? = null
}
