/*
 * Payload for the last donacods; w_id reads 0, not null, when its key is absent.
 */
package it.prirovik.user.model

class ResultPrirovikLast : ConfigResult() {
    val donacods: List<PrirovikItem>? = null
    val w_id: Int? = 0
    val w_name: String? = null
}
