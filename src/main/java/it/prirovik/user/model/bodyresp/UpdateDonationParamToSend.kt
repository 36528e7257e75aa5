/*
 * Request parameters with donat_id, an action string and don_codes, passing the string
 * "get_donation".
 */
package it.prirovik.user.model.bodyresp

class UpdateDonationParamToSend(val donat_id: Int, val donat_action: String,
                                val don_codes: List<Int>, val indexed: Boolean = false) : BaseParamToSend("get_donation")
