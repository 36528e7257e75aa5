/*
 * Response envelope wrapping one ResSingleExpense payload in result.
 */
package it.prirovik.user.model

class SingleExpensesResponse(val result: ResSingleExpense) : BaseResp()
