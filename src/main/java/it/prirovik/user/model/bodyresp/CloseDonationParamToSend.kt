/*
 * Request body sending "get_donation" with donat_action "close"; g_id stays null.
 */
package it.prirovik.user.model.bodyresp

class CloseDonationParamToSend(
        val donat_id: Int,
        val donat_action: String = "close",
        val indexed: Boolean = false
) : BaseParamToSend(action = "get_donation")
