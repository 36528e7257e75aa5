/*
 * Pairs a Poi with the entity object it refers to, held as Any.
 */
package it.prirovik.user.map.adapter

import it.prirovik.user.model.bodyresp.Poi

class PoiSingleMap(
    val poi: Poi,
    val poiElement: Any
)
