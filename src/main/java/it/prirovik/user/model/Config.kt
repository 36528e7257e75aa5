/*
 * Starting map position and zoom, plus school types; every field is nullable.
 */
package it.prirovik.user.model

import it.prirovik.user.model.realm.SchoolType

class Config {

    val lat_start: Float? = null
    val lon_start: Float? = null
    val zoom_start: Float? = null
    val school_types: List<SchoolType>? = null

}
