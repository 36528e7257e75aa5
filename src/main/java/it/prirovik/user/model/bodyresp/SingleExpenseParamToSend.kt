/*
 * Request parameters for one expense by exp_id, passing "get_expense" and AppController.groupId.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.AppController

class SingleExpenseParamToSend(val exp_id: Int, val indexed: Boolean = false) : BaseParamToSend("get_expense", AppController.groupId)
