/*
 * Realm-stored category keyed by a unique cat_id, with a name, two LogoRealm icons, an optional
 * zoom, parent ids held as a RealmList of Int, and internalEnable defaulting to true.
 */
package it.prirovik.user.model.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrirovikCat(@PrimaryKey var cat_id: Int = 0,
                      var cat_name: String? = null,
                      var cat_icon: LogoRealm? = null,
                      var cat_zoom: Float? = null,
                      var cat_parents: RealmList<Int>? = null,
                      var cat_map_icon: LogoRealm? = null,
                      var internalEnable: Boolean = true) : RealmObject()
