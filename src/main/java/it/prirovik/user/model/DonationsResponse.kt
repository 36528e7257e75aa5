/*
 * Extends BaseResp and carries its donation payload as a ResDonation result.
 */
package it.prirovik.user.model

class DonationsResponse(val result: ResDonation) : BaseResp()
