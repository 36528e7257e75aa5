/*
 * Holds a geocoding status and a nullable list of GeocodeResult entries.
 */
package it.prirovik.user.model.bodyresp

class GoogleGeoResp {

    val results: List<GeocodeResult>? = null
    val status: String? = null
}
