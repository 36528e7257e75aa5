/*
 * Response extending BaseResp whose group result has no setter and is read only through getResult.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.BaseResp

class SingleGroupResponse : BaseResp() {
    private var result: PrirovikResGroup? = null

    fun getResult(): PrirovikResGroup? {
        return result
    }
}
