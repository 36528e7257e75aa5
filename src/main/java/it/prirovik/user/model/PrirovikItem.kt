/*
 * One donacod's data, together with a check on who owns it.
 */
package it.prirovik.user.model

import it.prirovik.user.model.realm.LogoRealm

import java.util.Date

data class PrirovikItem(val don_id: Int, val don_code: String, val don_amount: Double, val don_c_type: String,
                       val don_c_type_id: Int, val don_prop_type: String, val don_prop_type_id: Int,
                       val don_c_name: String, val don_date_c: Date?, val don_date_exp: Date?, val don_c_logo: LogoRealm?) {

    /**
     * Returns false only when the owner type is "pos" and its id equals myPosId. For ("pos", 5),
     * myPosId 5 gives false, while 7 or null gives true.
     */
    fun isAssociated(myPosId: Int?) = "pos" != don_prop_type || don_prop_type_id != myPosId
}
