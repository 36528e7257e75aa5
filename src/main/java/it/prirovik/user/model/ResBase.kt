/*
 * Result payload holding the catalogue lists that ResDonation, ResExpense, ResSingleDonation and
 * SchoolResp inherit; each field stays null when its key is missing.
 */
package it.prirovik.user.model

import com.google.gson.annotations.SerializedName

import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikCat
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikProduct
import it.prirovik.user.model.realm.PrirovikSchool

open class ResBase : BaseResult() {
    val affiliates: List<PrirovikAffiliate>? = null
    val cats: List<PrirovikCat>? = null
    /**
     * The JSON key is "is", a Kotlin keyword, so the property takes another name.
     */
    @SerializedName("is")
    val institutes: List<PrirovikIstitute>? = null
    val merchants: List<PrirovikMerchant>? = null
    val products: List<PrirovikProduct>? = null
    val reset_all: Boolean? = null
    val schools: List<PrirovikSchool>? = null
}
