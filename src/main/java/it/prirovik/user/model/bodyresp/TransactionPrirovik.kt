/*
 * Records one transaction from an optional PrirovikItem, a date, and a type name with a numeric
 * id; init copies the last three into dont_date, dont_prop_type and dont_prop_type_id.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.PrirovikItem
import it.prirovik.user.model.DonationItem
import it.prirovik.user.model.ExpenseItem

import java.util.Date

class TransactionPrirovik(prirovikItem: PrirovikItem?, date: Date?, type: String, type_id: Int) {
    var dont_id: Int? = null
        private set
    var dont_status: String? = null
        private set
    /**
     * Null when prirovikItem is null.
     */
    var amount: Double? = prirovikItem?.don_amount
    var dont_date: Date? = null
    var dont_prop_type: String? = null
    var dont_prop_type_id: Int? = null
    var donation: DonationItem? = null
    var expense: ExpenseItem? = null

    init {
        dont_date = date
        dont_prop_type = type
        dont_prop_type_id = type_id
    }
}
