package it.prirovik.user.model

import it.prirovik.user.model.bodyresp.BaseParamToSend

/**
 * Request carrying one don_code, tagged "assoc_prirovik".
 */
class AssPrirovik(val don_code: String): BaseParamToSend("assoc_prirovik")
