/*
 * Single-expense payload that extends BaseResult directly, so only affiliates come along.
 */
package it.prirovik.user.model

import it.prirovik.user.model.realm.PrirovikAffiliate

class ResSingleExpense : BaseResult() {
    val expense: ExpenseItem? = null
    val affiliates: List<PrirovikAffiliate>? = null
}
