/*
 * Request tagged "get_affiliate" that carries the id of the one affiliate to fetch.
 */
package it.prirovik.user.model

import it.prirovik.user.model.bodyresp.BaseParamToSend

class AffSingleParamToSend(val aff_id: Int) : BaseParamToSend("get_affiliate") {



}
