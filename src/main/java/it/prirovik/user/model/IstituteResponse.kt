/*
 * Extends BaseResp with a nullable IstituteResp result, assignable only internally.
 */
package it.prirovik.user.model

class IstituteResponse : BaseResp() {
    var result: IstituteResp? = null
        private set
}
