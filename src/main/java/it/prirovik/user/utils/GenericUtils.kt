/*
 * Static helpers shared by the user app's screens. They cover form-field checks, small view tweaks
 * for images, tabs and the top bar, great-circle distances in metres, colour parsing, location
 * permission and last-fix lookup, and query-string decoration for outgoing URLs. The validators
 * report failure as true, set the field's error text and move focus to it, so a caller can chain
 * them and stop at the first true. checkCFEmpty delegates to ControllaCF, whose empty-string
 * result means no error. fillTopBar and addBaseParamToUrl read shared preferences and
 * AppController state instead of taking everything as arguments.
 */
package it.prirovik.user.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import de.hdodenhof.circleimageview.CircleImageView
import io.realm.Realm
import it.prirovik.user.AppController
import it.prirovik.user.R
import it.prirovik.user.model.bodyresp.PhoneConfig
import it.prirovik.user.model.bodyresp.Poi
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class GenericUtils {
    companion object {

        /**
         * Returns true when the field is missing or blank; a null view yields true with no error
         * shown, while a blank one gets the localized error and focus.
         */
        fun checkEmpty(textEdit: EditText?): Boolean {
            if (textEdit == null) {
                return true
            }
            if (TextUtils.isEmpty(textEdit.text)) {
                textEdit.error = textEdit.context.getString(R.string.field_cant_be_empty)
                textEdit.requestFocus()
                return true
            }
            return false
        }

        /**
         * Returns true on a null view or when ControllaCF reports a message; because ControllaCF
         * returns an empty string for empty input, a blank field passes here and only a non-empty
         * malformed code fails.
         */
        fun checkCFEmpty(textEdit: EditText?): Boolean {
            if (textEdit == null) {
                return true
            }
            val cfError = ControllaCF(textEdit.text.toString(), textEdit.context)
            if (!TextUtils.isEmpty(cfError)) {
                textEdit.error = cfError
                textEdit.requestFocus()
                return true
            }
            return false
        }

        fun activeDeactive(image: ImageView?, active: Boolean) {
            if (image == null) {
                return
            }
            // Saturation 0 renders the image in grayscale for the inactive state, while clearing
            // the filter with null restores the original colours.
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)
            val filter = ColorMatrixColorFilter(matrix)
            if (active) {
                image.setColorFilter(null)
            } else {
                image.setColorFilter(filter)
            }
        }

        /**
         * Applies the same blank check as checkEmpty, then requires the text to parse as a Float:
         * "3.5" passes, while "3,5" throws and is flagged with invalid_value.
         */
        fun checkPriceEmpty(textEdit: EditText?): Boolean {
            if (textEdit == null) {
                return true
            }

            if (TextUtils.isEmpty(textEdit.text)) {
                textEdit.error = textEdit.context.getString(R.string.field_cant_be_empty)
                textEdit.requestFocus()
                return true
            } else {
                try {
                    // The parsed value is discarded; only whether parsing throws matters.
                    textEdit.text.toString().toFloat()
                } catch (e: Exception) {
                    textEdit.error = textEdit.context.getString(R.string.invalid_value)
                    textEdit.requestFocus()
                    return true
                }
            }
            return false
        }

        /**
         * Opens the address in a Custom Tab with default builder settings; the string is parsed as
         * given, so no scheme is added.
         */
        fun openUrl(context: Context, url: String) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(context, Uri.parse(url))
        }

        /**
         * Enables or disables each tab view by walking the children of the TabLayout's first
         * child. enable is unwrapped with !!, so null throws as soon as there is at least one tab
         * child; when no such container is found nothing changes.
         */
        fun enableTabs(tabLayout: TabLayout, enable: Boolean?) {
            val tabViewGroup = getTabViewGroup(tabLayout)
            if (tabViewGroup != null) {
                val childCount = tabViewGroup.childCount
                for (i in 0 until childCount) {
                    val childAt = tabViewGroup.getChildAt(i)
                    childAt?.setEnabled(enable!!)
                }
            }
        }

        /**
         * Returns the layout's first child only when it is a ViewGroup; a null layout, a layout
         * with no children or a non-group first child all give null.
         */
        private fun getTabViewGroup(tabLayout: TabLayout?): ViewGroup? {
            var viewGroup: ViewGroup? = null
            if (tabLayout != null && tabLayout.childCount > 0) {
                val childAt: View? = tabLayout.getChildAt(0)
                if (childAt is ViewGroup) {
                    viewGroup = childAt
                }
            }
            return viewGroup
        }

        /**
         * Fills the shared header: the total text from preferences, the page title, and either the
         * logged-in user's picture or the current group's picture.
         */
        fun fillTopBar(
            context: Context,
            prirovik_text: TextView?,
            name_user: TextView?,
            user_image: CircleImageView?
        ) {

            prirovik_text?.text = SharedPrefUtils.getPrirovikTotalText(context)

            // The Realm instance serves only the image lookups and is closed at the end of the
            // method, after the drawables have been set.
            val r = Realm.getDefaultInstance()

            // Both branches set the same title and differ only in the image source: the stored
            // user id for app users, otherwise AppController.groupId, where a null group id leaves
            // the image untouched.
            if (AppController.isAppUser()) {
                name_user?.text = AppController.getTitleForPage(context)
                if (user_image != null) {
                    val userId: Int = SharedPrefUtils.getId(context)
                    user_image.setImageDrawable(RealmUtils.getUserImageDraw(context, userId, r))
                }
            } else {
                name_user?.text = AppController.getTitleForPage(context)
                val groupId = AppController.groupId
                groupId?.let {
                    user_image?.setImageDrawable(RealmUtils.getGroupImageDraw(context, it, r))
                }

            }
            r.close()
        }


        /**
         * Haversine formula: a is the squared half-chord between the points, c the central angle
         * in radians, multiplied by the radius in miles and then by 1609 metres per mile. Example:
         * two points one degree of latitude apart on one meridian give c ≈ 0.017453, distance ≈
         * 69.09 miles, about 111,171 m.
         */
        fun distFrom(center: LatLng, poi: Poi): Float {
            val earthRadius = 3958.75
            val latDiff = Math.toRadians(center.latitude - poi.pun_latitudine)
            val lngDiff = Math.toRadians(center.longitude - poi.pun_longitudine)
            val a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                    Math.cos(Math.toRadians(poi.pun_latitudine)) * Math.cos(Math.toRadians(center.latitude)) *
                    Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2)
            val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
            val distance = earthRadius * c

            val meterConversion = 1609
            return (distance * meterConversion).toFloat()
        }

        /**
         * Performs the same computation as the Poi overload but takes the second point as a
         * LatLng; the result does not depend on argument order.
         */
        fun distFrom(center: LatLng, position: LatLng): Float {
            val earthRadius = 3958.75
            val latDiff = Math.toRadians(center.latitude - position.latitude)
            val lngDiff = Math.toRadians(center.longitude - position.longitude)
            val a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                    Math.cos(Math.toRadians(position.latitude)) * Math.cos(Math.toRadians(center.latitude)) *
                    Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2)
            val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
            val distance = earthRadius * c

            val meterConversion = 1609
            return (distance * meterConversion).toFloat()
        }

        /**
         * Accepts a colour string with or without a leading "#", adding it when absent; a string
         * Color.parseColor rejects throws out of this method, since parsing happens before the
         * try.
         */
        fun getColorFromString(
            colorString: String,
            opacityPercent: String? = null
        ): Int {
            var colorCode:Int = 0
            if (colorString.startsWith("#")) {
                colorCode = Color.parseColor(colorString)
            } else {
                colorCode = Color.parseColor("#" + colorString)
            }

            if (opacityPercent == null)
                return colorCode

            // The percentage becomes alpha through integer math: "50" gives 50*255/100 = 127. A
            // non-numeric value is caught and the opaque colour from parsing is returned.
            try{
                colorCode = Color.argb(((opacityPercent).toInt() * 255 / 100), Color.red(colorCode), Color.green(colorCode), Color.blue(colorCode));
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return colorCode
        }

        /**
         * Returns true only when both coarse and fine location are granted; coarse alone yields
         * false.
         */
        fun hasPermission(context: Context): Boolean {
            return (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED)
        }

        /**
         * Returns null without permission; otherwise it prefers the cached GPS fix and falls back
         * to the network provider. Both can be null when no fix is cached, and no fresh fix is
         * requested.
         */
        fun lastLocation(activity: Activity): Location? {
            if (!GenericUtils.hasPermission(activity))
                return null
            val lm = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var lastLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (lastLocation == null)
                lastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            return lastLocation
        }

        // Validates an Italian fiscal code; returns an error message, or an empty string when valid or empty
        internal fun ControllaCF(cf: String, context: Context): String {
            val _val = intArrayOf(
                1,
                0,
                5,
                7,
                9,
                13,
                15,
                17,
                19,
                21,
                2,
                4,
                18,
                20,
                11,
                3,
                6,
                8,
                12,
                14,
                16,
                10,
                22,
                25,
                24,
                23
            )
            // Empty input counts as valid, which checkCFEmpty relies on; any length other than 16
            // is rejected before characters are indexed.
            if (cf.length == 0) return ""
            if (cf.length != 16) return context.getString(R.string.invalid_length)
            // Upper-casing lets lowercase input pass. The loop then accepts only 0-9 and A-Z and
            // returns at the first other character, so i advances only past valid ones.
            val code = cf.toUpperCase()
            var i: Int
            i = 0
            while (i < 16) {
                if (code[i] >= '0' && code[i] <= '9') i++ else if (code[i] >= 'A' && code[i] <= 'Z') i++ else return context.getString(
                    R.string.invalid_chars
                )
            }
            // Odd positions 1, 3, …, 13 add a plain value: the digit for digits, the offset from
            // 'A' for letters, so '7' and 'H' both add 7.
            var s = 0
            i = 1
            while (i <= 13) {

                if (code[i] >= '0' && code[i] <= '9') {
                    s += code[i].toInt() - '0'.toInt()
                } else {
                    s += code[i].toInt() - 'A'.toInt()
                }

                i += 2
            }
            // Even positions 0 to 14 first turn digit d into the letter d places after 'A', then
            // add the table entry at that letter's offset, so '0' and 'A' contribute equally.
            i = 0
            while (i <= 14) {
                var c = code[i]
                if (c >= '0' && c <= '9') c += 'A' - '0'
                s += _val[c.toInt() - 'A'.toInt()]
                i += 2
            }
            // The sum modulo 26 picks the check letter: s = 53 gives 53 % 26 = 1, that is 'B',
            // which must match the final character.
            return if (s % 26 + 'A'.toInt() != code[15].toInt()) context.getString(R.string.invalid_fiscal_code) else ""
        }

        /**
         * Appends a fixed set of query parameters describing the user, locale, time, map state,
         * app build and device, and returns the decorated URL. Null input gives null, and any
         * exception returns the input unchanged. Parameters are appended rather than replaced, so
         * an already decorated URL gets duplicates.
         */
        fun addBaseParamToUrl(url : String?):String? {
            if (url == null) return null

            try{


                val dm: DisplayMetrics? = AppController.appInstance?.getResources()?.getDisplayMetrics()
                val builtUri: Uri.Builder = Uri.parse(url)
                        .buildUpon()

                var userName:String = ""
                // The username stays empty when there is no application context or no stored name.
                if (AppController.appInstance?.applicationContext != null){
                    userName = SharedPrefUtils.getUsername(AppController.appInstance?.applicationContext!!) ?: ""
                }

                builtUri.appendQueryParameter("username", userName);
                // "lang" carries the language display name in the default locale, whereas "dlang"
                // carries the country code.
                builtUri.appendQueryParameter("lang", Locale.getDefault().getDisplayLanguage());
                builtUri.appendQueryParameter("debug", "false");
                builtUri.appendQueryParameter("request_test", "false");
                builtUri.appendQueryParameter("request_tzone", TimeZone.getDefault().id);
                // request_timestamp_mill is in milliseconds, while start_time reads the same clock
                // in whole seconds.
                builtUri.appendQueryParameter("request_timestamp_mill", Calendar.getInstance().getTimeInMillis().toString());

                val appItem = AppController.appInstance

                builtUri.appendQueryParameter("dsname", "Android")
                builtUri.appendQueryParameter("edition", "user")

                // Kotlin's toString on a null receiver gives "null", so without a location these
                // parameters carry that text instead of failing; the display metrics and version
                // code behave the same way.
                builtUri.appendQueryParameter("my_lat", AppController.location?.latitude.toString());
                builtUri.appendQueryParameter("my_lon", AppController.location?.longitude.toString());
                builtUri.appendQueryParameter("last_lat", appItem?.let { SharedPrefUtils.getMapLastLat(it).toString() });
                builtUri.appendQueryParameter("last_lon", appItem?.let { SharedPrefUtils.getMapLastLon(it).toString() });
                builtUri.appendQueryParameter("last_zoom", appItem?.let { SharedPrefUtils.getMapLastZoom(it).toString() });

                // firstStart falls back to 0 when there is no app instance.
                builtUri.appendQueryParameter("firstStart", (appItem?.let { SharedPrefUtils.getMapFirstOpen(it) } ?: 0).toString());

                builtUri.appendQueryParameter("dapp", appItem?.getAppName())
                builtUri.appendQueryParameter("av", appItem?.getAppVersionName())
                builtUri.appendQueryParameter("ab", appItem?.getAppVersionCode().toString())

                builtUri.appendQueryParameter("d_xdpi", dm?.xdpi.toString())
                builtUri.appendQueryParameter("d_ydpi", dm?.ydpi.toString())
                builtUri.appendQueryParameter("d_density", dm?.density.toString())
                builtUri.appendQueryParameter("d_heightPixels", dm?.heightPixels.toString())
                builtUri.appendQueryParameter("d_widthPixels", dm?.widthPixels.toString())
                builtUri.appendQueryParameter("d_scaledDensity", dm?.scaledDensity.toString())
                builtUri.appendQueryParameter("dbrand", Build.BRAND.toString())
                builtUri.appendQueryParameter("dmodel", Build.MODEL.toString())
                builtUri.appendQueryParameter("dsvers", Build.VERSION.RELEASE.toString())
                builtUri.appendQueryParameter("dres", PhoneConfig.getResolution(AppController.appInstance).toString())
                builtUri.appendQueryParameter("dlang", Locale.getDefault().country.toString())
                // The uuid is sent empty when PhoneConfig returns null.
                builtUri.appendQueryParameter("uuid", PhoneConfig.getUUID(AppController.appInstance) ?: "")

                builtUri.appendQueryParameter("start_time", (Calendar.getInstance().getTimeInMillis()/1000).toString())
                builtUri.appendQueryParameter("d_tzone", TimeZone.getDefault().id.toString())

                return builtUri.build().toString()

            } catch (e : Exception){
            }

            return url
        }

        val USER_LINK = "https://www.sample.example/users/"
        val PASSWORD_RECOVER = "https://www.sample.example/users/register/passwdrecover/"
    }
}
