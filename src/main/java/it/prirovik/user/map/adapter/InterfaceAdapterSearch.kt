/*
 * Receives AdapterSearch row taps, with one method per result type. Online stores have no method
 * here because the adapter opens their screen itself.
 */
package it.prirovik.user.map.adapter

import it.prirovik.user.model.bodyresp.GeocodeResult
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikSchool

interface InterfaceAdapterSearch {
    fun clickAff(aff: PrirovikAffiliate)
    fun clickMerch(merchant: PrirovikMerchant)
    fun clickSchool(school: PrirovikSchool)
    fun clickGeoRes(geoRes: GeocodeResult)
    fun clickIstitute(istitute: PrirovikIstitute)
}
