/*
 * Shared base for results that carry the user's donacod total and count. updateCounter passes
 * both, possibly null, to SharedPrefUtils.updateTotals.
 */
package it.prirovik.user.model

import android.content.Context

import it.prirovik.user.utils.SharedPrefUtils

open class BaseResult {

    val action: String? = null
    val my_donacods_total: Float? = null
    val my_donacods_number: Int? = null

    fun updateCounter(context: Context) {
        SharedPrefUtils.updateTotals(context, my_donacods_total, my_donacods_number)
    }
}
