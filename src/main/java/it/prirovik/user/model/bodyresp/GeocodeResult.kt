/*
 * Mirrors a nested geocoding result (address parts, geometry with bounds and viewport, and
 * coordinates) and turns its location into a map LatLng.
 */
package it.prirovik.user.model.bodyresp

import com.google.android.gms.maps.model.LatLng

class GeocodeResult {
    var address_components: Array<AddressComponent>? = null
    var formatted_address: String? = null
    var geometry: Geometry? = null
    var types: Array<String>? = null

    class AddressComponent {
        var long_name: String? = null
        var short_name: String? = null
        var types: Array<String>? = null
    }


    class Geometry {

        var bounds: Bounds? = null
        var location: Location? = null
        var location_type: String? = null
        var viewport: Bounds? = null
    }

    class Bounds {
        var northeast: Location? = null
        var southwest: Location? = null
    }

    class Location {
        /**
         * Both coordinates default to 0, so a Location created without values yields LatLng(0.0,
         * 0.0) rather than null.
         */
        var lat: Float = 0.toFloat()
        var lng: Float = 0.toFloat()
    }

    class GoogleGeoCodeResponse {
        var results: Array<GeocodeResult>? = null
        var status: String? = null
    }

    /**
     * Returns null when geometry or its location is missing; the Float coordinates are widened to
     * Double but keep only Float's roughly seven significant digits.
     */
    fun getLatLng():LatLng?{
        val location = geometry?.location
        if (location != null){
            val lat = location.lat.toDouble()
            val lng = location.lng.toDouble()
            return LatLng(lat,lng)
        }
        return null

    }
}
