/*
 * Extends BaseResp with a nullable SearchResp result to null-check.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResp

class SearchResponse: BaseResp() {

    val result: SearchResp? = null
}
