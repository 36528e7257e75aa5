/*
 * Response envelope wrapping one ResSingleDonation payload in result.
 */
package it.prirovik.user.model

class SingleDonationResponse(val result: ResSingleDonation) : BaseResp()
