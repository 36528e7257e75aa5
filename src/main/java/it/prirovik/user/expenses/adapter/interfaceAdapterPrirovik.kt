package it.prirovik.user.expenses.adapter

/**
 * Receives the don_id and adapter position of a tapped prirovik row.
 */
interface interfaceAdapterPrirovik {
    fun selectPrirovik(don_id: Int, position: Int)
}
