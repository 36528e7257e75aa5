/*
 * Payload holding a group list whose entries may be null.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResult
import it.prirovik.user.model.realm.PrirovikGroup

class PrirovikResGroups : BaseResult() {
    val groups: List<PrirovikGroup?>? = null
}
