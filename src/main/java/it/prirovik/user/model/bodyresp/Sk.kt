/*
 * Holds sk_type and sk_type_id with private setters; init fixes sk_order at -1.
 */
package it.prirovik.user.model.bodyresp

class Sk {
    var sk_type: String? = null
        private set
    var sk_type_id: Int = 0
        private set
    val sk_order: Int

    init {
        sk_order = -1
    }
}
