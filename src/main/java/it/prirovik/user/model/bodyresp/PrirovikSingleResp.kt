/*
 * Response envelope whose result holds the PrirovikSingleRes detail payload.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResp

class PrirovikSingleResp : BaseResp() {
    val result: PrirovikSingleRes? = null
}
