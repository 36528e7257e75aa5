/*
 * Realm-stored affiliate keyed by a unique aff_id, with text fields, a nullable aff_exp_min, and
 * linked products, logo and contacts. Every parameter has a default, so Realm gets the no-argument
 * constructor it needs, and the class is open so Realm can subclass it.
 */
package it.prirovik.user.model.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrirovikAffiliate(@PrimaryKey var aff_id: Int = 0,
                            var aff_name: String? = null,
                            var aff_desc: String? = null,
                            var aff_instr: String? = null,
                            var aff_type: String? = null,
                            var aff_exp_min: Double? = null,
                            var aff_prodc: RealmList<AffProduct>? = null,
                            var aff_logo: LogoRealm? = null,
                            var contacts: RealmList<PrirovikContact>? = null) : RealmObject()
