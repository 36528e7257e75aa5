/*
 * Bundles the configuration lists the app receives, each of them nullable, together with a
 * reset_all flag. Because it extends BaseResult, it also carries the donacod totals that
 * updateCounter can store.
 */
package it.prirovik.user.model

import com.google.gson.annotations.SerializedName

import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikCat
import it.prirovik.user.model.realm.PrirovikFavourite
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore
import it.prirovik.user.model.realm.PrirovikSchool

open class ConfigResult: BaseResult() {

    /**
     * Unlike the lists, this flag is a var, so it can be changed after parsing.
     */
    var reset_all: Boolean? = null

    val cats: List<PrirovikCat>? = null

    val groups : List<PrirovikGroup>? = null

    val affiliates: List<PrirovikAffiliate>? = null

    val schools : List<PrirovikSchool>? = null

    /**
     * Gson maps the JSON key "is" onto this field.
     */
    @SerializedName("is")
    val istitutes : List<PrirovikIstitute>? = null

    val favourites : List<PrirovikFavourite>? = null

    val merchants : List<PrirovikMerchant>? = null

    val merchos: List<PrirovikMerchantOnlineStore>? = null


}
