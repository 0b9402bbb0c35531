/*
 * Gathers app-wide helpers in the companion object: choosing an ExoPlayer renderers factory by
 * build flavor, reading and writing strings in one private preference file, posting and cancelling
 * notifications, and classifying the active network. onCreate builds the two channel ids and asks
 * NotificationHelper to create the matching channels. displayNotification reads syncChannelId, so
 * it relies on onCreate having run first. defaultChannelId, syncChannelId and connectivityMode are
 * mutable companion fields shared by every caller.
 */
package com.cylanex.apps.goldmynetv2

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.multidex.MultiDexApplication

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.cylanex.apps.goldmynetv2.utils.NotificationHelper

class GoldMyneTVApplication : MultiDexApplication() {
    companion object Factory {
        /**
         * Empty until onCreate fills it in.
         */
        var defaultChannelId = ""
        var syncChannelId = ""
        /**
         * Starts as NONE. isConnected returns a mode without writing it here, so callers must
         * store the result themselves if they want this field kept current.
         */
        var connectivityMode = ConnectivityMode.NONE
        /**
         * Every preference helper below opens this same private file, so all keys share one
         * namespace.
         */
        private const val PREF_FILE_NAME = "GoldMyneTV"

        fun useExtensionRenderers(): Boolean {
            // True only for the flavor named withExtensions. Every other flavor turns extension
            // renderers off.
            return BuildConfig.FLAVOR == "withExtensions"
        }

        fun buildRenderersFactory(
            context: Context,
            preferExtensionRenderer: Boolean
        ): RenderersFactory {
            // With the withExtensions flavor, preferExtensionRenderer true gives PREFER, so
            // extension decoders are tried before platform ones, and false gives ON. Any other
            // flavor gives OFF whatever the flag says.
            val extensionRendererMode = if (useExtensionRenderers()) {
                if (preferExtensionRenderer)
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                else
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
            } else {
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
            }

            return DefaultRenderersFactory(context).setExtensionRendererMode(extensionRendererMode)
        }

        fun saveToPreference(context: Context, preferenceName: String, preferenceValue: String) {
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)

            val editor = sharedPreferences.edit()
            editor.putString(preferenceName, preferenceValue)
            // apply writes asynchronously and reports no failure to the caller.
            editor.apply()
        }

        fun removeFromPreference(context: Context, preferenceName: String) {
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)

            val editor = sharedPreferences.edit()
            // Removing an absent key does nothing. Later reads of the key return the caller's
            // default.
            editor.remove(preferenceName)
            editor.apply()
        }

        fun readFromPreference(context: Context, preferenceName: String, defaultValue: String): String {
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            // getString is typed nullable. Because defaultValue is non-null, a missing key yields
            // defaultValue, and toString only converts the type.
            return sharedPreferences.getString(preferenceName, defaultValue).toString()
        }

        fun displayNotification(context: Context, id: Int, title: String, desc: String, longDesc: String) {
            // Posts on the sync channel, so the id must already be set by onCreate. Posting again
            // with the same id replaces the earlier notification.
            val builder = NotificationCompat.Builder(context, syncChannelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(desc)
                .setStyle(NotificationCompat.BigTextStyle()
                    .bigText(longDesc))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

            with(NotificationManagerCompat.from(context)) {
                notify(id, builder.build())
            }
        }

        fun cancelNotification(context: Context, id: Int) {
            with(NotificationManagerCompat.from(context)) {
                // Takes the same id that was given to displayNotification.
                cancel(id)
            }
        }

        /**
         * Wi-Fi is checked first, so a network reporting both Wi-Fi and cellular counts as WIFI.
         * Ethernet maps to OTHER, Bluetooth to MAYBE, and any other transport to NONE.
         */
        fun isConnected(context: Context): ConnectivityMode {
            val connectivityMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityMgr != null) {
                // API 23 and later read NetworkCapabilities. Older versions fall back to the
                // deprecated NetworkInfo type constants.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When this returns null, for example with no active network, control falls
                    // through to the final NONE.
                    val activeInfo = connectivityMgr.getNetworkCapabilities(connectivityMgr.activeNetwork)
                    if (activeInfo != null) {
                        return when {
                            activeInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                                ConnectivityMode.WIFI
                            }
                            activeInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                ConnectivityMode.MOBILE
                            }
                            activeInfo.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                                ConnectivityMode.OTHER
                            }
                            activeInfo.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                                ConnectivityMode.MAYBE
                            }
                            else -> {
                                ConnectivityMode.NONE
                            }
                        }
                    }
                } else {
                    @Suppress("DEPRECATION")
                    val networkInfo = connectivityMgr.activeNetworkInfo
                    if (networkInfo != null) {
                        return when (networkInfo.type) {
                            ConnectivityManager.TYPE_WIFI -> {
                                ConnectivityMode.WIFI
                            }
                            ConnectivityManager.TYPE_MOBILE -> {
                                ConnectivityMode.MOBILE
                            }
                            ConnectivityManager.TYPE_ETHERNET -> {
                                ConnectivityMode.OTHER
                            }
                            ConnectivityManager.TYPE_BLUETOOTH -> {
                                ConnectivityMode.MAYBE
                            }
                            else -> {
                                ConnectivityMode.NONE
                            }
                        }
                    }
                }
            }

            // Reached whenever no active network information was found.
            return ConnectivityMode.NONE
        }

        /**
         * OTHER stands for Ethernet and MAYBE for Bluetooth, as isConnected maps them.
         */
        enum class ConnectivityMode {
            NONE, WIFI, MOBILE, OTHER, MAYBE
        }
    }

    /**
     * The Application's onCreate runs before any activity or service, so both channel ids are set
     * before app components can post notifications.
     */
    override fun onCreate() {
        super.onCreate()

        // Both ids are "<package>-<name>", as NotificationHelper creates the channels, with "-sync"
        // marking the second one.
        defaultChannelId = "${applicationContext.packageName}-${applicationContext.getString(R.string.app_name)}"
        syncChannelId = "${applicationContext.packageName}-${applicationContext.getString(R.string.app_name)}-sync"

        NotificationHelper.createNotificationChannel(this, NotificationManager.IMPORTANCE_DEFAULT, false, getString(
            R.string.app_name), "App notification channel.")

        // displayNotification posts to this second channel.
        NotificationHelper.createNotificationChannel(this, NotificationManager.IMPORTANCE_DEFAULT, false, "${getString(R.string.app_name)}-sync", "Notification channel for sync service.")
    }

}
