/*
 * Holds an edited expense's fields and gives the base class "edit_expense" with
 * AppController.groupId, read once at construction.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.AppController

class EditExpenseParamToSend(
        val exp_id: Int?,
        val exp_name: String,
        val exp_desc: String? = "",
        val exp_amount: Float,
        val exp_curr: String= "EUR",
        val exp_aff_id: Int,
        val exp_prodc_id: Int?,
        val indexed: Boolean
): BaseParamToSend("edit_expense", AppController.groupId)
