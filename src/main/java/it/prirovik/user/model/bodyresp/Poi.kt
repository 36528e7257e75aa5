/*
 * Holds one point with coordinates and id lists; pun_id defaults to -1 and the coordinates to 0.0
 * when unset.
 */
package it.prirovik.user.model.bodyresp

class Poi {

    val pun_id:Int = -1
    val pun_nome: String? = null
    val pun_latitudine: Double = 0.0
    val pun_longitudine: Double = 0.0
    val pun_zoom: Float? = null
    val pun_merchants: List<Int>? = null
    val pun_schools: List<Int>? = null
    val pun_cats: List<Int>? = null
    val pun_affiliates: List<Int>? = null
}
