/*
 * Result payload carrying one donation beside the inherited catalogue lists.
 */
package it.prirovik.user.model

class ResSingleDonation : ResBase() {
    val donation: DonationItem? = null
}
