package it.prirovik.user.model.bodyresp

/**
 * Sends action "get_prirovik" with don_id; g_id is left null here.
 */
class PrirovikSingleParamToSend(var don_id: Int) : BaseParamToSend(action = "get_prirovik")
