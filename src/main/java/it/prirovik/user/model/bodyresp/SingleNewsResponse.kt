/*
 * Response extending BaseResp, with a single-news result that outside code can only read.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResp

class SingleNewsResponse : BaseResp() {
    var result: PrirovikSingleNews? = null
        private set
}
