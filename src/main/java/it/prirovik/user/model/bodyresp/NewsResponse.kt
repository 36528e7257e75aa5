/*
 * Extends BaseResp with a nullable NewsResp result, null when absent.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResp

class NewsResponse: BaseResp() {

    val result: NewsResp? = null
}
