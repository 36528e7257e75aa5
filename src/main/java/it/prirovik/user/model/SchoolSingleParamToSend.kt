/*
 * Request body for "get_school" by school_id; g_id is left null.
 */
package it.prirovik.user.model

import it.prirovik.user.model.bodyresp.BaseParamToSend

class SchoolSingleParamToSend(val school_id: Int) : BaseParamToSend(action = "get_school")
