/*
 * Merchant and POI list on top of ResBase, both nullable and assignable only internally.
 */
package it.prirovik.user.model

import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.realm.PrirovikMerchant

class MerchResp : ResBase() {
    var merchant: PrirovikMerchant? = null
        private set
    var pois: List<Poi>? = null
        private set

}
