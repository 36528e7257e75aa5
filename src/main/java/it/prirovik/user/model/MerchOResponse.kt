/*
 * Extends BaseResp and carries its payload as a ConfigResult result.
 */
package it.prirovik.user.model

class MerchOResponse(val result: ConfigResult) : BaseResp()
