/*
 * Payload holding a single group, null when its key is missing.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResult
import it.prirovik.user.model.realm.PrirovikGroup

class PrirovikResGroup : BaseResult() {
    val group: PrirovikGroup? = null
}
