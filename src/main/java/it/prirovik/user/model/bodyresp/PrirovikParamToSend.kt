/*
 * Request body for "get_last_donacods" whose filter and paging fields default to null, tagged with
 * AppController.groupId when built.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.AppController

class PrirovikParamToSend(
        val type: String? = null,
        val max_amount: Float? = null,
        val limit: Int? = null,
        val offset: Int? = null,
        val props_other: List<Prop>? = null,
        val indexed: Boolean = false
) : BaseParamToSend(action = "get_last_donacods", g_id = AppController.groupId)
