/*
 * Request body for "edit_donation"; donat_id is nullable, donat_curr defaults to "EUR", donat_desc
 * defaults to an empty string, and g_id is read from AppController.groupId at construction.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.AppController

class EditDonationParamToSend(
        val donat_id: Int?,
        val donat_name: String,
        val donat_desc: String? = "",
        val donat_amount: Float,
        val donat_curr: String = "EUR",
        val donat_to_type_id: Int,
        val donat_to_type: String,
        val indexed: Boolean) : BaseParamToSend(action = "edit_donation", g_id = AppController.groupId)
