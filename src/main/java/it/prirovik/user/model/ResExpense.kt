/*
 * Result payload adding an expense list whose entries may be null.
 */
package it.prirovik.user.model

class ResExpense : ResBase() {
    val expenses: List<ExpenseItem?>? = null
}
