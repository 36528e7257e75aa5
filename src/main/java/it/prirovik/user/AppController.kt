package it.prirovik.user

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.os.Build
import android.util.Log
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import io.realm.Realm
import io.realm.RealmConfiguration
import it.prirovik.user.api.ApiManager
import it.prirovik.user.firebase.MyFirebaseMessagingService
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.utils.DiskLruImageCache
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils

// Application class -> intanceof and global Application context

class AppController : Application(), OnMapsSdkInitializedCallback{

    /**
     * Process-wide mode state shared by all screens. A null groupId means user mode. A non-null
     * groupId means group mode.
     */
    companion object {

        const val TAG = "AppController"
        var appInstance: AppController? = null // instance singleton
        var location: Location? = null // current location

        // group selected from user: anyone user has specific behaviour
        // if groupIs not nll -> active group
        var groupId: Int? = null

        // a valid group for user active and scholastic thpe
        var groupActiveForSchool = false

        // active user is the the owner of group? - used in titles page
        var isOwner = false

        // set app as user
        fun setAppAsUser() {
            // All three fields are reset together so no group flag outlives the switch back to
            // user mode.
            groupId = null
            groupActiveForSchool = false
            isOwner = false
        }

        // set app as group
        fun setAppAsGroup(context: Context, groupSel : PrirovikGroup) {

            groupId = groupSel.g_id
            // Both strings must match exactly, so a scholastic group with any other status is not
            // active for school.
            groupActiveForSchool = (groupSel.g_type == "scholastic"
                    && groupSel.g_scholastic_status == "active")

            // Ownership is checked against the user id stored in shared preferences.
            isOwner = groupSel.isOwner(SharedPrefUtils.getId(context))
        }

        fun isAppUser()  = groupId == null

        fun isAppGroupScholasticAndActive() = groupActiveForSchool

        // get Title for page according to active group or user
        fun getTitleForPage(context: Context) : String {
            // if app is a group
            groupId?.let {
                // get the name
                var groupName = RealmUtils.getGroupName(it)
                // The owner label is appended in brackets, for example "GroupName (owner text)".
                if (isOwner)
                    groupName = String.format("%s (%s)", groupName, context.getString(R.string.owner))
                // When the name lookup returns null and the user is not the owner, this falls
                // through to the user's own name.
                if (groupName != null)
                    return groupName
            }

            // Name and surname are joined by one space.
            return String.format("%s %s", SharedPrefUtils.getName(context), SharedPrefUtils.getSurname(context))
        }
    }

    override fun onCreate() {
        super.onCreate()

        //init Retrofit client
        ApiManager(applicationContext)
        // app instance
        appInstance = this

        // Init modules
        Fresco.initialize(
            this, ImagePipelineConfig.newBuilder(applicationContext)
                .setDownsampleEnabled(true)
                .build()
        )

        // Creating the channel at startup means it exists before any notification is posted on API
        // 26+.
        createNotificationChanel()

        // Realm
        Realm.init(this)
        // A schema change wipes the local Realm data instead of migrating it.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder()
            .allowWritesOnUiThread(true)
            .deleteRealmIfMigrationNeeded()
            .build()
        )

        // Disk lru instance (lazy)
        DiskLruImageCache.istance

        // init Maps SDK requesting the latest renderer
        MapsInitializer.initialize(applicationContext,MapsInitializer.Renderer.LATEST, this)
    }

   /**
    * Notifications on API 26+ must use the channel id "chanel". Creating a channel that already
    * exists does not add a second one.
    */
   private fun createNotificationChanel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(MyFirebaseMessagingService.CHANNEL_ID, "notifiche app", importance)
            channel.description = ""
            
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * If no app_name resource exists, getIdentifier returns 0 and getString throws.
     */
    fun getAppName() = getString(resources.getIdentifier("app_name", "string", packageName))

    /**
     * versionName can be null, so "Unknown" is returned instead.
     */
    fun getAppVersionName(): String  =
        packageManager.getPackageInfo(packageName,0).versionName ?: "Unknown"

    fun getAppVersionCode(): Long {
        val packageInfo = packageManager.getPackageInfo(packageName,0)
        // longVersionCode exists only from API 28. Older APIs use the int versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode
            else packageInfo.versionCode.toLong()
    }

    /**
     * This reports the renderer actually used, which can be LEGACY even though LATEST was
     * requested.
     */
    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LATEST -> Log.d(TAG, "Map with the latest version of the renderer is used.")
            MapsInitializer.Renderer.LEGACY -> Log.d(TAG, "Map with the legacy version of the renderer is used.")
        }
    }

}
