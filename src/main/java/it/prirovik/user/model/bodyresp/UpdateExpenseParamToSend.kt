/*
 * Request parameters with exp_id, an action string and don_codes, passing "get_expense" and
 * AppController.groupId.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.AppController

class UpdateExpenseParamToSend(val exp_id: Int, val exp_action: String,
                               val don_codes: List<Int>, val indexed: Boolean = false) : BaseParamToSend("get_expense", AppController.groupId)
