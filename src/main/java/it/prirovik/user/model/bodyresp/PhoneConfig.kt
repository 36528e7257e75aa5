/*
 * Collects a snapshot of app, display, device, locale, location and saved map-view data when
 * constructed. The init block fills everything once from the constructor's AppController and
 * DisplayMetrics, the static Build and Locale values and the helpers in the companion object.
 * Nothing refreshes afterward, so current values need a new instance. When no AppController
 * exists, the app fields and saved map fields become null and firstStart becomes 0.
 */
package it.prirovik.user.model.bodyresp

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager

import it.prirovik.user.AppController
import it.prirovik.user.utils.SharedPrefUtils

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Both arguments default from AppController.appInstance, so calling with no arguments before that
 * instance exists leaves the app and display fields null.
 */
class PhoneConfig(appC: AppController? = AppController.appInstance, dm: DisplayMetrics? = AppController.appInstance?.resources?.displayMetrics) {

    companion object {
        /**
         * Returns the secure ANDROID_ID setting, or null for a null context or when the lookup
         * throws.
         */
        fun getUUID(context: Context?) :String?{
            if (context == null) return null
            return try {
                Settings.Secure.getString(context.contentResolver,
                        Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Formats the default display's pixel size as width x height, so 1080 and 1920 give
         * "1080x1920"; a null context returns null, and the context must supply the window
         * service.
         */
        fun getResolution(context: Context?) :String?{
            if (context == null) return null
            val dm = DisplayMetrics()
            val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(dm)
            return "${dm.widthPixels}x${dm.heightPixels}"
        }
    }

    val dsname: String

    val edition: String

    var dapp: String? = null
    var av: String? = null
    var ab: Long? = null

    var d_xdpi: Float? = null
    var d_ydpi: Float? = null
    var d_density: Float? = null
    var d_heightPixels: Int? = null
    var d_widthPixels: Int? = null
    var d_scaledDensity: Float? = null

    var dbrand: String? = null
    var dmodel: String? = null
    var dsvers: String? = null
    var dres: String? = null

    var dlang: String? = null
    var country: String? = null
    var uuid:String? = null
    val my_lat: Double?
    val my_lon: Double?
    val last_lat: Double?
    val last_lon: Double?
    val last_zoom: Float?
    val firstStart: Int

    var start_time: Long? = null
    var d_tzone: String? =null

    init {
        dsname = "Android"
        edition = "user"
        my_lat= AppController.location?.latitude
        my_lon= AppController.location?.longitude
        last_lat=if ( appC != null) SharedPrefUtils.getMapLastLat(appC) else null
        last_lon=if ( appC != null) SharedPrefUtils.getMapLastLon(appC) else null
        last_zoom=if ( appC != null) SharedPrefUtils.getMapLastZoom(appC) else null
        firstStart = if ( appC != null) SharedPrefUtils.getMapFirstOpen(appC) else 0


        // =================== APP INFO ========================
        dapp = appC?.getAppName()
        av = appC?.getAppVersionName()
        ab = appC?.getAppVersionCode()
        // =================== DISPLAY INFO ========================
        d_xdpi = dm?.xdpi

        d_ydpi = dm?.ydpi

        d_density = dm?.density

        d_heightPixels = dm?.heightPixels

        d_widthPixels = dm?.widthPixels

        d_scaledDensity = dm?.scaledDensity

        // =================== DEVICE INFO ========================

        dbrand = Build.BRAND

        dmodel = Build.MODEL

        dsvers = Build.VERSION.RELEASE

        // Reads AppController.appInstance directly rather than appC, as uuid below does too.
        dres = getResolution(AppController.appInstance)


        dlang = Locale.getDefault().language


        country = Locale.getDefault().country


        uuid = getUUID(AppController.appInstance)


        // Seconds since the epoch; integer division truncates, so 12_345_678 ms becomes 12_345.
        start_time = Calendar.getInstance().timeInMillis / 1000

        d_tzone = TimeZone.getDefault().getID()


    }

}
