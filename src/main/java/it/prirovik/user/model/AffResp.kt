/*
 * Holds one affiliate and its Poi list; both stay null if absent.
 */
package it.prirovik.user.model

import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.realm.PrirovikAffiliate

class AffResp: ResBase() {

    val affiliate: PrirovikAffiliate? = null
    val pois: List<Poi>? = null
}
