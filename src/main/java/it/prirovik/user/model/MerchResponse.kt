/*
 * Extends BaseResp with a nullable MerchResp result, assignable only internally.
 */
package it.prirovik.user.model

class MerchResponse : BaseResp() {
    var result: MerchResp? = null
        private set
}
