/*
 * User configuration payload with identity fields, the user record, app config, graph colours and
 * default icons keyed by string; each stays null when its key is missing.
 */
package it.prirovik.user.model

import it.prirovik.user.model.realm.GraphColors
import it.prirovik.user.model.realm.LogoRealmDefault
import it.prirovik.user.model.realm.UserRealm

class UserConfig : ConfigResult() {
    val u_id: Int? = null
    val u_cf: String? = null
    val u_name: String? = null
    val u_surname: String? = null
    val user: UserRealm? = null
    val config: Config? = null
    val graph_colors: GraphColors? = null
    val default_icons: Map<String, LogoRealmDefault>? = null

}
