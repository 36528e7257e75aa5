package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.ConfigResult
import it.prirovik.user.model.PrirovikItem
import it.prirovik.user.model.DonationItem
import it.prirovik.user.model.ExpenseItem
import it.prirovik.user.model.realm.UserRealm

/**
 * Every part of the prirovik detail is nullable and stays null when its key is missing.
 */
class PrirovikSingleRes : ConfigResult() {
    val prirovik: PrirovikItem? = null
    val don_transactions: List<TransactionPrirovik>? = null
    val users: List<UserRealm>? = null
    val donations: List<DonationItem>? = null
    val expenses: List<ExpenseItem>? = null
}
