package com.cylanex.apps.goldmynetv2

import android.content.Intent
import android.view.WindowManager
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class PlayerTest : AppTest() {
    private fun PlayerView.url() = player?.currentMediaItem?.playbackProperties?.uri.toString()

    @Test
    fun liveTvPlaysTheLiveUrlAndATapTogglesTheBars() {
        val controller = Robolectric.buildActivity(LiveTVActivity::class.java).setup()
        val activity = controller.get()
        val playerView = activity.findViewById<PlayerView>(R.id.player_view)
        controller.pause().resume()
        waitUntil { playerView.url() == "https://media.example/channel/live/playlist.m3u8" }
        val fullScreen = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0 }
        assertFalse(activity.supportActionBar!!.isShowing)
        assertTrue(fullScreen())
        playerView.performClick()
        assertTrue(activity.supportActionBar!!.isShowing)
        assertFalse(fullScreen())
        playerView.performClick()
        assertFalse(activity.supportActionBar!!.isShowing)
        assertTrue(fullScreen())
    }

    @Test
    fun playerPlaysTheUrlExtraTitledByTitleAndWithoutOneBuildsNoPlayer() {
        val intent = Intent(app, PlayerActivity::class.java)
            .putExtra("URL", "https://media.example/music/city-rain.mp3").putExtra("TITLE", "City Rain")
        val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        val playerView = controller.get().findViewById<PlayerView>(R.id.player_view)
        assertEquals("City Rain", controller.get().title)
        assertEquals("https://media.example/music/city-rain.mp3", playerView.url())
        // Paused, it releases the player; resumed, it plays again
        controller.pause().resume()
        assertTrue(playerView.player!!.playWhenReady)
        assertEquals("https://media.example/music/city-rain.mp3", playerView.url())
        assertNull(launch<PlayerActivity>().findViewById<PlayerView>(R.id.player_view).player)
    }
}
