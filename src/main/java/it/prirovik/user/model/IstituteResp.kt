/*
 * Nullable istitute, POI and school fields, readable outside but set only internally.
 */
package it.prirovik.user.model

import com.google.gson.annotations.SerializedName
import it.prirovik.user.model.bodyresp.Poi
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikSchool

class IstituteResp : BaseResult() {
    /**
     * Gson reads the JSON key "is" into this property, since is is a Kotlin keyword.
     */
    @SerializedName("is")
    var istitute: PrirovikIstitute? = null
        private set
    var pois: List<Poi>? = null
        private set
    var schools: List<PrirovikSchool>? = null
        private set

}
