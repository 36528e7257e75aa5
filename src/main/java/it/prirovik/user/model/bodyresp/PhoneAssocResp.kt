/*
 * Extends BaseResp with a nullable PhoneResp result; callers must null-check it.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResp

class PhoneAssocResp: BaseResp() {

    val result: PhoneResp? = null
}
