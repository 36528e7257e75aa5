/*
 * Pairs an is_id with the fixed "get_is" value passed to BaseParamToSend.
 */
package it.prirovik.user.model

import it.prirovik.user.model.bodyresp.BaseParamToSend

class IstituteSingleParamToSend(val is_id: Int) : BaseParamToSend("get_is")
