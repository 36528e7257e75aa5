/*
 * Callback that receives the expense item of a tapped row from AdapterExpenses.
 */
package it.prirovik.user.expenses.adapter

import it.prirovik.user.model.ExpenseItem

interface ListnerExpense {
    fun expenseListner(item: ExpenseItem)
}
