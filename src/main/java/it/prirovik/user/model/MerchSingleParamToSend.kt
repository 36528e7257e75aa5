/*
 * Pairs a merch_id with the fixed "get_merchant" value passed to BaseParamToSend.
 */
package it.prirovik.user.model

import it.prirovik.user.model.bodyresp.BaseParamToSend

class MerchSingleParamToSend(val merch_id: Int) : BaseParamToSend("get_merchant")
