package com.cylanex.apps.goldmynetv2

import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.firebase.messaging.RemoteMessage
import com.cylanex.apps.goldmynetv2.GoldMyneTVApplication.Factory.ConnectivityMode
import com.cylanex.apps.goldmynetv2.notifications.MyAndroidFirebaseMessagingService
import com.cylanex.apps.goldmynetv2.ui.videos.VideosListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

class NotificationsTest : AppTest() {
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)

    private fun service() = Robolectric.buildService(MyAndroidFirebaseMessagingService::class.java).create().get()

    /** The one notification shown, after checking that it is on a channel that exists. */
    private fun shown(): android.app.Notification {
        val notification = shadowOf(notificationManager).allNotifications.single()
        assertNotNull(notificationManager.getNotificationChannel(notification.channelId))
        return notification
    }

    @Test
    fun aPushMessageIsShownOnAChannelAndOpensItsCategoryOrMain() {
        service().onMessageReceived(RemoteMessage.Builder("app").addData("category", "music").build())
        val opens = shadowOf(shown().contentIntent).savedIntent
        assertEquals(VideosListActivity::class.java.name, opens.component!!.className)
        assertEquals("music", opens.getStringExtra("FROM"))
        // A second message, before the first is tapped, opens its own category
        service().onMessageReceived(RemoteMessage.Builder("app").addData("category", "news").build())
        assertEquals("news", shadowOf(shown().contentIntent).savedIntent.getStringExtra("FROM"))

        notificationManager.cancelAll()
        service().onMessageReceived(RemoteMessage.Builder("app").build())
        assertEquals(MainActivity::class.java.name, shadowOf(shown().contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aNewTokenRegistersTheDeviceOnlyWhenSignedIn() {
        val signedOut = recordingServer(200)
        service().onNewToken("token-1")
        assertNull(signedOut.takeRequest(1, TimeUnit.SECONDS))

        GoldMyneTVApplication.saveToPreference(app, "LOGGED_IN", "true")
        val signedIn = recordingServer(200)
        service().onNewToken("token-2")
        val request = signedIn.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/register", request.path)
        assertEquals("token=token-2&platform=android", request.body.readUtf8())
    }

    @Test
    fun displayAndCancelANotificationOnTheSyncChannel() {
        GoldMyneTVApplication.displayNotification(app, 7, "Sync", "Done", "All videos are synced.")
        assertEquals(GoldMyneTVApplication.syncChannelId, shown().channelId)
        GoldMyneTVApplication.cancelNotification(app, 7)
        assertEquals(0, shadowOf(notificationManager).allNotifications.size)
    }

    @Test
    fun isConnectedMapsEachTransport() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork
        fun mode(vararg transports: Int): ConnectivityMode {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            transports.forEach { shadowOf(capabilities).addTransportType(it) }
            shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
            return GoldMyneTVApplication.isConnected(app)
        }
        assertEquals(ConnectivityMode.WIFI, mode(NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI))
        assertEquals(ConnectivityMode.MOBILE, mode(NetworkCapabilities.TRANSPORT_CELLULAR))
        assertEquals(ConnectivityMode.OTHER, mode(NetworkCapabilities.TRANSPORT_ETHERNET))
        assertEquals(ConnectivityMode.MAYBE, mode(NetworkCapabilities.TRANSPORT_BLUETOOTH))
        assertEquals(ConnectivityMode.NONE, mode(NetworkCapabilities.TRANSPORT_VPN))
        goOffline()
        assertEquals(ConnectivityMode.NONE, GoldMyneTVApplication.isConnected(app))
    }

    @Test
    fun preferencesAreSavedReadAndRemoved() {
        assertEquals("none", GoldMyneTVApplication.readFromPreference(app, "EMAIL", "none"))
        GoldMyneTVApplication.saveToPreference(app, "EMAIL", "ann@example.org")
        assertEquals("ann@example.org", GoldMyneTVApplication.readFromPreference(app, "EMAIL", "none"))
        GoldMyneTVApplication.removeFromPreference(app, "EMAIL")
        assertEquals("none", GoldMyneTVApplication.readFromPreference(app, "EMAIL", "none"))
    }
}
