/*
 * Payload holding a list of SingleNews entries, null when absent.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResult

class PrirovikSingleNews : BaseResult() {
    val news: List<SingleNews>? = null
}
