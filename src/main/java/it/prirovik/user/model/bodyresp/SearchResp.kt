/*
 * Extends ResBase with two nullable Sk lists, the top and bottom results.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.ResBase

class SearchResp: ResBase() {

    val search_result_top: List<Sk>? = null
    val search_result_bottom: List<Sk>? = null
}
