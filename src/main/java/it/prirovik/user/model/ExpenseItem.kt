/*
 * Serializable record of one expense, with optional products and a reassignable donacods list.
 */
package it.prirovik.user.model

import it.prirovik.user.model.realm.AffProduct
import java.io.Serializable
import java.util.Date

/**
 * Because exp_donacods has no default, omitting exp_products requires passing exp_donacods by
 * name.
 */
data class ExpenseItem(val exp_id: Int, val exp_name: String, val exp_desc: String, val exp_amount: Double,
                       val exp_sum: Double, val exp_curr: String, val exp_date: Date, val exp_type: String,
                       val exp_type_id: Int, val exp_status: String, val exp_aff_id: Int, val exp_prodc_id: Int?,
                       val exp_products: Map<Int, AffProduct>? = null, var exp_donacods: List<Int>?) : Serializable
