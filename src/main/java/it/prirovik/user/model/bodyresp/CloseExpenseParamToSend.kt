/*
 * Request body sending "get_expense" with exp_action "close", tagged with AppController.groupId.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.AppController

class CloseExpenseParamToSend(val exp_id: Int, val exp_action: String = "close") : BaseParamToSend(action = "get_expense", g_id = AppController.groupId)
