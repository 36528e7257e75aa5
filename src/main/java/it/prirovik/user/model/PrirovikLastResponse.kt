/*
 * Response wrapper whose result, a ResultPrirovikLast, must be passed to the constructor.
 */
package it.prirovik.user.model

class PrirovikLastResponse(val result: ResultPrirovikLast) : BaseResp() {
}
