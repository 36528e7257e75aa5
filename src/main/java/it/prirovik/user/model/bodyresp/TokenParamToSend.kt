/*
 * Carries a token, passing null as the only BaseParamToSend argument.
 */
package it.prirovik.user.model.bodyresp

class TokenParamToSend(val token: String) : BaseParamToSend(null)
