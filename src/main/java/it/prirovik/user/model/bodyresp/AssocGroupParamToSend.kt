/*
 * Request body for "assoc_group" sending a group code, which may be null.
 */
package it.prirovik.user.model.bodyresp

class AssocGroupParamToSend(val g_code: String?) : BaseParamToSend(action = "assoc_group")
