/*
 * Result payload adding a donation list to the inherited catalogue lists.
 */
package it.prirovik.user.model

class ResDonation : ResBase() {
    val donations: List<DonationItem>? = null
}
