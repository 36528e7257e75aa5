/*
 * Realm-stored product keyed by a unique prodc_id; the defaults give Realm its required
 * no-argument constructor.
 */
package it.prirovik.user.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class AffProduct(@PrimaryKey var prodc_id: Int = 0,
                      var prodc_name: String? = null,
                      var prodc_desc: String? = null) : RealmObject()
