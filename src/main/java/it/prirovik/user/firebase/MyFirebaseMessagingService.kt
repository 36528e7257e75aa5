/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed registration token is uploaded through
 * ApiManager. An incoming message whose u_id matches the stored user id reopens MainActivity and
 * carries the message's title, body and action as extras. The subscription field holds the token
 * upload in progress and is disposed when a newer token arrives or the service is destroyed.
 * createNotification posts a system notification on CHANNEL_ID that opens a given PendingIntent.
 */
package it.prirovik.user.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.bodyresp.TokenParamToSend
import it.prirovik.user.utils.SharedPrefUtils

import java.util.Calendar

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        const val CHANNEL_ID = "chanel"
        const val MESS_NOTI = "message"
        const val TITLE_NOTI = "title"
        const val ACTION_NOTI = "action"
        const val U_ID = "u_id"
        const val OPEN_DIALOG_NOTI = "dialog"
    }

    /**
     * Tracks at most one token upload at a time.
     */
    private var subscription: Disposable? = null

    override fun onDestroy() {
        subscription?.dispose()
        super.onDestroy()
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The previous upload is disposed first, so an older token stops being sent once a newer
        // one exists.
        subscription?.dispose()
        // retry() with no count resubscribes after every error, so the upload repeats until it
        // succeeds or is disposed. Both callbacks are empty, so the result is discarded.
        subscription = ApiManager.service.sendFbToken(TokenParamToSend(token))
                .subscribeOn(Schedulers.io())
                .retry()
                .subscribe({

                }, {

                })
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val notif = message.notification
        val title = notif?.title
        val body = notif?.body
        val data = message.data
        val action = data[ACTION_NOTI]
        // A missing or non-numeric u_id becomes -1, for example "42" gives 42 and "abc" gives -1.
        val uid: Int = data[U_ID]?.toIntOrNull() ?: -1
        // Messages for any other id are dropped, and no notification is shown for them.
        if (uid == SharedPrefUtils.getId(this))
            applicationContext.startActivity(
                    Intent(this, MainActivity::class.java)
                            .addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            ).apply {
                                putExtra(TITLE_NOTI, title)
                                putExtra(MESS_NOTI, body)
                                putExtra(ACTION_NOTI, action)
                                putExtra(U_ID, uid.toString())
                                putExtra(OPEN_DIALOG_NOTI, true)
                            }
            )
    }

    private fun createNotification(title: String?, mess: String?, pendingIntent: PendingIntent) {
        // A null title falls back to "Prirovik".
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title ?: "Prirovik")
                .setContentText(mess)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The notification id is in whole seconds, so two posts at 5_000 ms and 5_900 ms both get
        // id 5. Because they also share the tag, the second post replaces the first.
        notificationManager.notify(MESS_NOTI, (Calendar.getInstance().timeInMillis / 1000).toInt(), builder.build())
    }
}
