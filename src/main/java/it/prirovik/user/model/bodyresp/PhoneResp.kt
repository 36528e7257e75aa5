/*
 * Extends ResBase with a nullable user, otp_3 text and request id.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.ResBase

class PhoneResp: ResBase() {

    val user: UserPhone? = null
    val otp_3: String? =null
    val req_id: Int? = null
}
