/*
 * Extends BaseResp and carries its expense payload as a ResExpense result.
 */
package it.prirovik.user.model

class ExpensesResponse(val result: ResExpense) : BaseResp()
