/*
 * Holds edited group fields; the base class gets "edit_group" and the caller-supplied groupId.
 */
package it.prirovik.user.model.bodyresp

class EditGroupParamToSend(
        groupId: Int?,
        val g_name: String,
        val g_desc: String? = "",
        val g_type: String,
        val g_cf: String,
        val indexed: Boolean = true
): BaseParamToSend("edit_group", groupId)
