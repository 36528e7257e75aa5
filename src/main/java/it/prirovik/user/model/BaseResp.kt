package it.prirovik.user.model

/**
 * Envelope of every response: the server's errors, if any. Each subclass adds its own result.
 */
open class BaseResp {
    val errors: List<ErrorResp>? = null
}
