/*
 * Extends ResBase with a nullable list of Poi entries.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.ResBase

class PoiResp: ResBase() {

    val pois: List<Poi>? =null
}
