/*
 * Callbacks for taps on point-of-interest entries. Each method receives the tapped affiliate,
 * merchant, school or institute together with the Poi it belongs to.
 */
package it.prirovik.user.map.adapter

import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikSchool

interface InterfaceAdapterPoi {
    fun clickAff(aff: PrirovikAffiliate, poi: Poi)
    fun clickMerch(merchant: PrirovikMerchant, poi: Poi)
    fun clickSchool(school: PrirovikSchool, poi: Poi)
    fun clickIs(istitute: PrirovikIstitute, poi: Poi)
}
