package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResp

/**
 * Wraps PrirovikResGroups; result stays null when the payload omits it.
 */
class GroupsResponse: BaseResp() {

    val result: PrirovikResGroups? = null
}
