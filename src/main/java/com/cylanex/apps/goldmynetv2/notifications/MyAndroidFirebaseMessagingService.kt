package com.cylanex.apps.goldmynetv2.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.cylanex.apps.goldmynetv2.GoldMyneTVApplication
import com.cylanex.apps.goldmynetv2.MainActivity
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.Device
import com.cylanex.apps.goldmynetv2.ui.videos.VideosListActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives FCM messages and token refreshes. Every received message is shown as a notification.
 */
class MyAndroidFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Called when message is received.
     * @param msg contains message data.
     */
    override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)
        createNotification(msg)
    }

    /**
     * Called when a new FCM token is generated.
     * @param token Newly generated token as a string
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Log.d("FCM token", token)

        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(regToken: String) {
        // Signing in writes LOGGED_IN = "true"; a missing preference reads as "false".
        val hasAuthToken = GoldMyneTVApplication.readFromPreference(
            applicationContext,
            "LOGGED_IN",
            "false"
        ) == "true"

        // Register device token only if user has signed in
        if (hasAuthToken) {
            // Failures and unsuccessful responses are only logged. Nothing here retries, so a
            // token refused by the server stays unregistered until the next onNewToken.
            RestInterface.create(this).registerDevice(regToken, "android").enqueue(object :
                Callback<Device> {
                override fun onFailure(call: Call<Device>, t: Throwable) {
                    Log.d("response", t.toString())
                }

                override fun onResponse(call: Call<Device>, response: Response<Device>) {

                    if (response.isSuccessful) {
                        Log.d("fcm registration", "successful")
                    } else { // error
                        Log.d("fcm registration", "something went wrong.")
                    }
                }
            })
        }
    }

    // Builds and shows a notification for a received message.
    private fun createNotification(msg: RemoteMessage) {
        Log.d("Proxy", "createNotification")

        val notification = msg.notification
        Log.d("Proxy", msg.data.toString())

        // A message with any data opens the video list, passing "category" as "FROM". If the key
        // is absent, the extra is the text "null", not a null value.
        val intent = if (msg.data.isNotEmpty()) {
            val i = Intent(this, VideosListActivity::class.java)
            i.putExtra("FROM", msg.data["category"].toString())
            i
        } else Intent(this, MainActivity::class.java)


        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The one-shot intent can be sent only once, so the notification opens its activity a
        // single time. Updating the current one gives it this message's extras.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        val channelId = GoldMyneTVApplication.defaultChannelId
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(notification?.title)
            .setContentText(notification?.body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A fixed id of 0 means each new message replaces the notification already shown.
        notificationManager.notify(0, notificationBuilder.build())
    }

}
