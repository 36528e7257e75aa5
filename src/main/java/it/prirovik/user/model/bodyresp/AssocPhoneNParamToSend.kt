/*
 * Request body for "assoc_phonen"; req_id, otp and status are optional and mutable.
 */
package it.prirovik.user.model.bodyresp

class AssocPhoneNParamToSend(var phone_n: String, var req_id: Int? = null, var otp: String? = null, var status: String? = null) : BaseParamToSend(action = "assoc_phonen")
