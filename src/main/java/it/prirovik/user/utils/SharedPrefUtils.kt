/*
 * Keeps the signed-in user's credentials, profile fields, map camera position, donation totals and
 * a few UI markers in the default SharedPreferences, and copies the server's configuration payload
 * into Realm. The companion methods are stateless wrappers: each call fetches the default
 * preferences from the given context, so callers can use them from anywhere holding a Context.
 * setUserConf is the main entry point for a config response: it runs one Realm transaction through
 * updateFavourites and then updateConf, then writes the scalar fields to preferences. Some writers
 * use commit, which returns only after the write finishes, while others use apply, which writes in
 * the background.
 */
package it.prirovik.user.utils

import android.content.Context
import android.content.res.Resources
import android.preference.PreferenceManager
import android.util.Base64
import com.google.android.gms.maps.model.LatLng
import io.realm.Realm
import it.prirovik.user.R
import it.prirovik.user.model.ConfigResult
import it.prirovik.user.model.UserConfig
import it.prirovik.user.model.realm.AffProduct
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikCat
import it.prirovik.user.model.realm.PrirovikFavourite
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchDep
import it.prirovik.user.model.realm.PrirovikMerchODep
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore
import it.prirovik.user.model.realm.PrirovikSchool
import it.prirovik.user.model.realm.GraphColors
import it.prirovik.user.model.realm.LogoRealmDefault
import it.prirovik.user.model.realm.SchoolType

class SharedPrefUtils {
    companion object {
        private const val USERNAME = "username"
        private const val PASSWORD = "password"

        private const val U_ID = "u_id"
        private const val U_NAME = "u_name"
        private const val U_CF = "u_cf"
        private const val U_SURNAME = "u_surname"

        private const val MAP_LAST_LON = "map_last_lon"
        private const val MAP_LAST_LAT = "map_last_lat"
        private const val MAP_LAST_ZOOM = "map_last_zoom"
        private const val MAP_FIRST_TIME = "map_first_time"

        private const val MY_DONACODS_TOTAL = "m_don_tot"
        private const val MY_DONACODS_NUMBER = "m_don_num"

        private const val PHONE_TO_ASSOCIATE = "phone_to_associate"

        private const val LAST_ACTIVITY_OPEN = "last_act_open"

        // Builds an HTTP Basic authorization header from the stored credentials
        fun getTokenBaseAuth(context: Context) : String {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing username or password becomes an empty string rather than failing. For
            // username "u" and password "p" the joined text is "u:p", which encodes to "dTpw" and
            // gives the header "Basic dTpw".
            val up = String.format("%s:%s", defaultPrefs.getString(USERNAME, null) ?: "",
                    defaultPrefs.getString(PASSWORD, null) ?: "")

            val data = up.toByteArray()
            // NO_WRAP keeps the Base64 output on one line; without it, a long value would get line
            // breaks inside the header.
            return "Basic " + Base64.encodeToString(data,Base64.NO_WRAP)
        }
        fun setPassword(context: Context, pass: String?) {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = defaultPrefs.edit()
            editor.putString(PASSWORD, pass)
            // commit writes synchronously, so a getTokenBaseAuth call made right after setPassword
            // and setUsername sees the new values.
            editor.commit()
        }
        fun getPassword(context: Context): String? {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            return defaultPrefs.getString(PASSWORD, null)
        }
        fun setUsername(context: Context, username: String?) {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = defaultPrefs.edit()
            editor.putString(USERNAME, username)
            editor.commit()
        }

        fun getId(context: Context): Int {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Returns 0 when no id was stored; setUserConf also stores 0 when the server sends no
            // id, so 0 covers both cases.
            return defaultPrefs.getInt(U_ID, 0)
        }
        fun getMapLastLon(context: Context): Double {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Coordinates are stored as Float and widened back to Double here, so the value
            // carries only single precision.
            return defaultPrefs.getFloat(MAP_LAST_LON, 0f).toDouble()
        }
        fun getMapLastLat(context: Context): Double {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            return defaultPrefs.getFloat(MAP_LAST_LAT, 0f).toDouble()
        }
        fun getMapLastZoom(context: Context): Float {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            return defaultPrefs.getFloat(MAP_LAST_ZOOM, 0f)
        }
        fun getMapFirstOpen(context: Context): Int {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Returns 1 until setMapLocation has run once, because that method is the only writer
            // in this class and it stores 0.
            return defaultPrefs.getInt(MAP_FIRST_TIME, 1)
        }

        fun setMapLocation(context: Context, location: LatLng, zoom: Float) {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = defaultPrefs.edit()
            editor.putFloat(MAP_LAST_LAT, location.latitude.toFloat())
            editor.putFloat(MAP_LAST_LON, location.longitude.toFloat())
            editor.putFloat(MAP_LAST_ZOOM, zoom)
            // Clearing the first-time flag on every save lets getMapFirstOpen tell a stored
            // position from the 0f defaults.
            editor.putInt(MAP_FIRST_TIME, 0)
            editor?.apply()
        }

        fun getUsername(context: Context): String? {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            return defaultPrefs.getString(USERNAME, null)
        }

        fun getPhoneToAssoc(context: Context): String? {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            return defaultPrefs.getString(PHONE_TO_ASSOCIATE, null)
        }
        fun setPhoneToAssoc(context: Context, phn: String?) {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = defaultPrefs.edit()
            editor.putString(PHONE_TO_ASSOCIATE, phn)
            editor.apply()
        }
        fun getName(context: Context): String? {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            return defaultPrefs.getString(U_NAME, null)
        }
        fun getSurname(context: Context): String? {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            return defaultPrefs.getString(U_SURNAME, null)
        }

        fun setUserConf(context: Context, result: UserConfig?) {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = defaultPrefs.edit()
            // With a null result, nothing goes to Realm or preferences, and the commit below saves
            // an empty edit.
            if (result != null) {
                // use closes the Realm instance after the transaction. executeTransaction cancels
                // on an exception and throws it again, so the preference writes below are then
                // skipped.
                Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                    val user = result.user
                    if (user != null)
                        it.insertOrUpdate(user)
                    val graphColors = result.graph_colors
                    if (graphColors != null) {
                        // The graph colours and, below, the school types are replaced as whole
                        // tables, but only when the payload has them; a null list keeps the stored
                        // rows.
                        it.delete(GraphColors::class.java)
                        it.insertOrUpdate(graphColors)
                    }
                    val config = result.config
                    if (config != null) {
                        val schoolTypes = config.school_types
                        if (schoolTypes != null) {
                            it.delete(SchoolType::class.java)
                            it.insertOrUpdate(schoolTypes)
                        }
                    }
                    val defaultIcons = result.default_icons
                    if (defaultIcons != null) {
                        // The stored default icons are removed before the map is inserted. Each
                        // icon is tagged with its map key, so an icon under key "k" is stored with
                        // default_for "k". Null entries are skipped.
                        it.where(LogoRealmDefault::class.java).findAll().deleteAllFromRealm()
                        for (key in defaultIcons.keys) {
                            val icon = defaultIcons[key]
                            if (icon != null) {
                                icon.default_for = key
                                it.insertOrUpdate(icon)
                            }
                        }

                    }
                    // Runs inside the same transaction, so favourites and catalogue data are saved
                    // or dropped together with the rows above.
                    updateFavourites(result, it)

                } }
                editor.putInt(U_ID, result.u_id ?: 0)
                editor.putString(U_NAME, result.u_name)
                editor.putString(U_CF, result.u_cf)
                editor.putString(U_SURNAME, result.u_surname)
                // The server's start position overwrites the last camera position saved by
                // setMapLocation. MAP_FIRST_TIME is left unchanged.
                editor.putFloat(MAP_LAST_LON, result.config?.lon_start ?: 0f)
                editor.putFloat(MAP_LAST_LAT, result.config?.lat_start ?: 0f)
                editor.putFloat(MAP_LAST_ZOOM, result.config?.zoom_start ?: 0f)
                editor.putFloat(MY_DONACODS_TOTAL, result.my_donacods_total ?: 0f)
                editor.putInt(MY_DONACODS_NUMBER, result.my_donacods_number ?: 0)

            }
            editor?.commit()
        }
        fun updateFavourites(result: ConfigResult, realm: Realm) {
            // Favourites are always cleared, so a payload without favourites leaves the table
            // empty instead of keeping the old ones. The Realm passed in must already be inside a
            // transaction, because delete and insertOrUpdate need one.
            realm.delete(PrirovikFavourite::class.java)
            val favourites = result.favourites
            if (favourites != null)
                realm.insertOrUpdate(favourites)
            // Chaining here means every caller of updateFavourites also applies the catalogue
            // update.
            updateConf(result, realm)
        }

        fun updateConf(result: ConfigResult, realm: Realm) {
            // Comparing with true treats a null flag as false. Without a reset, the inserts below
            // merge into the existing rows and nothing stale is removed.
            if (result.reset_all == true) {
                realm.delete(PrirovikGroup::class.java)
                realm.delete(PrirovikMerchant::class.java)
                realm.delete(PrirovikMerchDep::class.java)
                realm.delete(PrirovikAffiliate::class.java)
                realm.delete(AffProduct::class.java)
                realm.delete(PrirovikIstitute::class.java)
                realm.delete(PrirovikCat::class.java)
                realm.delete(PrirovikSchool::class.java)

                realm.delete(PrirovikMerchantOnlineStore::class.java)
                realm.delete(PrirovikMerchODep::class.java)

            }
            // Each list is written only when present, so a null list in a partial update keeps
            // what is stored for that type.
            val groups = result.groups
            if (groups != null) {
                realm.insertOrUpdate(groups)
            }
            val merchants = result.merchants
            if (merchants != null)
                realm.insertOrUpdate(merchants)

            val affiliates = result.affiliates
            if (affiliates != null) {
                realm.insertOrUpdate(affiliates)
            }
            val istitutes = result.istitutes
            if (istitutes != null)
                realm.insertOrUpdate(istitutes)
            val cats = result.cats
            if (cats != null)
                realm.insertOrUpdate(cats)
            val schools = result.schools
            if (schools != null)
                realm.insertOrUpdate(schools)

            val merchos = result.merchos
            if (merchos != null)
                realm.insertOrUpdate(merchos)
        }

        fun getPrirovikTotalText(context: Context) : String {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            // This is the width of the system display in physical pixels, not the width of the app
            // window. A 1080-pixel-wide screen gets the long text and a 480-pixel one gets the
            // short text.
            return if (Resources.getSystem().displayMetrics.widthPixels >= 600) {
                // Both format strings receive the donation count (Int) first and the total amount
                // (Float) second, so their placeholders must keep that order and those types.
                String.format(context.getString(R.string.donacods_total),
                        defaultPrefs.getInt(MY_DONACODS_NUMBER, 0),
                        defaultPrefs.getFloat(MY_DONACODS_TOTAL, 0f))
            }  else {
                String.format(context.getString(R.string.donacods_total_short),
                        defaultPrefs.getInt(MY_DONACODS_NUMBER, 0),
                        defaultPrefs.getFloat(MY_DONACODS_TOTAL, 0f))
            }
        }
        fun updateTotals(context: Context, totalAmount: Float?, totalNumber: Int?) {
            try {
                val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
                val editor = defaultPrefs.edit()
                // A null argument leaves that stored total unchanged, so callers can update one
                // value without the other.
                if (totalAmount != null) editor.putFloat(MY_DONACODS_TOTAL, totalAmount)
                if (totalNumber != null) editor.putInt(MY_DONACODS_NUMBER, totalNumber)
                editor?.commit()
            } catch (e: Exception) {
                // Failures are only printed. The caller cannot tell whether the totals were saved.
                e.printStackTrace()
            }

        }

        fun setLastActivityOpen(context: Context,lastActName: String?) {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = defaultPrefs.edit()
            editor.putString(LAST_ACTIVITY_OPEN, lastActName)
            // apply writes in the background, so a process killed right after this call may not
            // keep the value.
            editor?.apply()
        }
        fun getLastActivityOpen(context: Context): String? {
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Returns null until setLastActivityOpen has stored a name, and again after it is
            // called with null.
            return defaultPrefs.getString(LAST_ACTIVITY_OPEN, null)
        }
    }
}
