/*
 * Realm-persisted group keyed by g_id, linking a LogoRealm picture and a list of UserRealm members
 * that isOwner scans.
 */
package it.prirovik.user.model.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrirovikGroup(

    @PrimaryKey
    var g_id: Int = 0,

    var g_name: String? = null,

    var g_desc: String? = null,

    var g_cf: String? = null,

    var g_status: String? = null,

    var g_pic: LogoRealm? = null,

    var g_type: String? = null,

    var g_count: Int = 0,

    var g_code: String? = null,

    var g_scholastic_status: String? = null,

    var g_scholastic_status_msg: String? = null,

    var g_users: RealmList<UserRealm>? = null

    ) : RealmObject(){

    /**
     * Linear scan; a null or empty g_users, or no user matching both u_id and an exact "owner"
     * ug_type, returns false.
     */
    fun isOwner(userId: Int): Boolean {
        g_users?.forEach { user ->
            if (userId == user.u_id && "owner" == user.ug_type) {
                return true
            }
        }
        return false
    }
}
