/*
 * Request body for "edit_favourites" with edit_action "delete", tagged with AppController.groupId.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.AppController

class DeleteFavourite(val f_type_id: Int, val f_type: String, val edit_action: String = "delete") : BaseParamToSend(action = "edit_favourites", g_id = AppController.groupId)
