/*
 * School payload adding one school and its pois to the catalogue lists.
 */
package it.prirovik.user.model

import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.realm.PrirovikSchool

class SchoolResp : ResBase() {
    val pois: List<Poi>? = null
    val school: PrirovikSchool? = null
}
