/*
 * Nullable error number and message, readable outside but assignable only internally.
 */
package it.prirovik.user.model

class ErrorResp {
    var error_n: String? = null
        private set
    var error_msg: String? = null
        private set
}
