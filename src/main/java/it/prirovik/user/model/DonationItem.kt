/*
 * Holds one donation record; Serializable lets instances go through Java object serialization.
 */
package it.prirovik.user.model

import java.io.Serializable
import java.util.Date

/**
 * Data-class equality covers every property, so reassigning donat_donacods changes equals and
 * hashCode results.
 */
data class DonationItem(val donat_id: Int, val donat_name: String, val donat_desc: String, val donat_amount: Double,
                        val donat_sum: Double, val donat_curr: String, val donat_date: Date,
                        val donat_from_type: String, val donat_from_type_id: Int, val donat_status: String,
                        val donat_to_type: String, val donat_to_type_id: Int, var donat_donacods: List<Int>?) : Serializable
