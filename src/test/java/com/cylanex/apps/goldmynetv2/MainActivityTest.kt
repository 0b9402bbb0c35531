/*
 * Exercises MainActivity under Robolectric: its bottom tabs, the options menu for guests and
 * signed-in users, topic subscription, player URLs, offline snackbars and the intents its buttons
 * and list rows start. Tabs are switched by setting BottomNavigationView's selected item, and the
 * tests wait on the main looper until the local API server's data fills the shown RecyclerView.
 * Menu actions are driven by calling onCreateOptionsMenu and onOptionsItemSelected with
 * Robolectric's fake menus.
 */
package com.cylanex.apps.goldmynetv2

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.cylanex.apps.goldmynetv2.ui.auth.LoginActivity
import com.cylanex.apps.goldmynetv2.ui.videos.VideosListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {
    /**
     * Fills a fake menu through onCreateOptionsMenu, so items can be looked up without an action
     * bar.
     */
    private fun optionsMenu(activity: MainActivity) = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }

    /**
     * Reads the topic operation queue string from the shared preferences file named here.
     */
    private fun topicQueue() = app.getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", "")!!

    /**
     * Selecting the item swaps in the tab's fragment; the wait covers the fetch until the list has
     * at least one row.
     */
    private fun openTab(activity: MainActivity, tab: Int): RecyclerView {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        waitUntil { (activity.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 }
        return activity.findViewById(R.id.recyclerView)
    }

    @Test
    fun startsWithFiveTabsTheMenuOfTheFlagAndTheTopicUntilSubscribed() {
        val guest = launch<MainActivity>()
        assertEquals(5, guest.findViewById<BottomNavigationView>(R.id.nav_view).menu.size())
        assertNotNull(optionsMenu(guest).findItem(R.id.menuLogin))
        // A guest launch leaves an entry for the general topic in the queue.
        assertTrue(topicQueue().contains("S!general"))

        // With the user logged in and subscribed and the queue cleared, a fresh launch shows
        // Profile instead of Login and queues no topic.
        GoldMyneTVApplication.saveToPreference(app, "LOGGED_IN", "true")
        GoldMyneTVApplication.saveToPreference(app, "SUBSCRIBED", "true")
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().clear().commit()
        val user = launch<MainActivity>()
        assertNotNull(optionsMenu(user).findItem(R.id.menuProfile))
        assertNull(optionsMenu(user).findItem(R.id.menuLogin))
        assertEquals("", topicQueue())
    }

    @Test
    fun homePlaysTheDefaultUrlThenTheSettingsLiveUrl() {
        // The controller is kept so the same activity can be paused and resumed.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val playerView = controller.get().findViewById<PlayerView>(R.id.player_view)
        assertEquals("http://stream.example:1935/channel/channel/playlist.m3u8",
            playerView.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
        // Resuming makes the player switch to the live URL from the settings, which arrives
        // asynchronously, hence the wait.
        controller.pause().resume()
        val live = "https://media.example/channel/live/playlist.m3u8"
        waitUntil { playerView.player?.currentMediaItem?.playbackProperties?.uri.toString() == live }
    }

    @Test
    fun liveTvButtonOpensLiveTvOrOfflineTheSnackbar() {
        val activity = launch<MainActivity>()
        activity.click("Live TV")
        // Online, the click starts LiveTVActivity at once, with no wait.
        assertEquals(LiveTVActivity::class.java.name, nextStarted().component!!.className)
        // Clearing the active network makes the second click show the no-internet snackbar and
        // start nothing.
        goOffline()
        activity.click("Live TV")
        waitUntil { activity.snackbar() != null }
        assertEquals(activity.getString(R.string.no_internet_message), activity.snackbar())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun homeShowsTheDashboardTextAboveTheCategoryButtons() {
        val activity = launch<MainActivity>()
        assertEquals("This is dashboard Fragment", activity.text(R.id.text_dashboard))
    }

    @Test
    fun categoryButtonsOpenTheirVideoLists() {
        val activity = launch<MainActivity>()
        // Each button must start VideosListActivity with its own FROM extra, for example
        // sports_menu gives "sports".
        for ((button, from) in listOf(R.id.news_menu to "news", R.id.sports_menu to "sports",
                R.id.music_menu to "music", R.id.lifestyle_menu to "lifestyle")) {
            activity.findViewById<TextView>(button).performClick()
            val intent = nextStarted()
            assertEquals(VideosListActivity::class.java.name, intent.component!!.className)
            assertEquals(from, intent.getStringExtra("FROM"))
        }
    }

    @Test
    fun logoutBlanksTheCredentialsAndOpensLoginWithItsMessage() {
        // Signing in first gives logout saved credentials to blank.
        signIn("ann@example.org", "secret1")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menuLogout))
        // The "x" default shows each value was written as a blank, not removed.
        assertEquals("", GoldMyneTVApplication.readFromPreference(app, "EMAIL", "x"))
        assertEquals("", GoldMyneTVApplication.readFromPreference(app, "PASSWORD", "x"))
        assertEquals("false", GoldMyneTVApplication.readFromPreference(app, "LOGGED_IN", "x"))
        // LoginActivity shows the logout toast from the intent it is started with, so it is
        // launched with that intent.
        launch<LoginActivity>(nextStarted())
        assertEquals("Successfully logged out.", ShadowToast.getTextOfLatestToast())
        // Back from LoginActivity, the action bar shows the guest menu
        controller.pause().resume()
        waitUntil { activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(R.id.menuLogin) != null }
    }

    @Test
    fun shareOpensAChooserForTheStoreLink() {
        val activity = launch<MainActivity>()
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menuShare))
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(activity.getString(R.string.choose_one), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text must carry the store link built from the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.cylanex.apps.goldmynetv2"))
    }

    @Test
    fun contactUsShowsTheSettingsEmailAndOpensTheSocialPages() {
        val activity = launch<MainActivity>()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_contact_us
        // The contact email arrives with the settings answer, so the test waits for it.
        waitUntil { activity.findViewById<TextView>(R.id.tvEmail)?.text.toString() == "contact@channel.example" }
        activity.findViewById<TextView>(R.id.social_facebook).performClick()
        val page = nextStarted()
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://facebook.com/ExampleChannel-1000000000000001", page.dataString)
    }

    @Test
    fun notificationsTabListsTheApiOrOfflineShowsTheSnackbar() {
        val activity = launch<MainActivity>()
        val list = openTab(activity, R.id.navigation_notifications)
        // The API server answers with two notifications.
        assertEquals(2, list.adapter!!.itemCount)
        // A fresh launch after going offline shows the no-internet snackbar when this tab is
        // opened.
        goOffline()
        val offline = launch<MainActivity>()
        offline.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_notifications
        waitUntil { offline.snackbar() != null }
        assertEquals(offline.getString(R.string.no_internet_message), offline.snackbar())
    }

    /**
     * Shared by the music and news tests: the first row of a two-row list must start
     * PlayerActivity with that row's URL and TITLE.
     */
    private fun tapFirstOpensThePlayer(tab: Int, url: String, title: String) {
        val activity = launch<MainActivity>()
        val list = openTab(activity, tab)
        assertEquals(2, list.adapter!!.itemCount)
        // Rows exist only after layout on the main looper, so wait for the first holder before
        // clicking.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = nextStarted()
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(url, intent.getStringExtra("URL"))
        assertEquals(title, intent.getStringExtra("TITLE"))
    }

    @Test
    fun musicTabListsTheApiAndATapPlaysTheItem() =
        tapFirstOpensThePlayer(R.id.navigation_music, "https://media.example/music/morning-light.mp3", "Morning Light")

    @Test
    fun newsTabListsTheApiAndATapPlaysTheItem() =
        tapFirstOpensThePlayer(R.id.navigation_news, "https://media.example/news/bridge.mp4", "Bridge reopens after repairs")
}
