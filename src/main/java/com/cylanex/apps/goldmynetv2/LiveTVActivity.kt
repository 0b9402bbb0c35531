/*
 * Plays an HLS live stream full screen. It waits for HomeViewModel's streamURL LiveData and builds
 * an ExoPlayer the first time a URL arrives, and onPause releases that player. Because
 * initializePlayer only builds when player is null, a new URL emitted while a player exists does
 * not switch streams. A fresh player is built only when streamURL emits again after a release.
 * Tapping the player view toggles the action bar and the fullscreen flag, and actionBarHidden
 * tracks which state is showing.
 */
package com.cylanex.apps.goldmynetv2

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.cylanex.apps.goldmynetv2.ui.home.HomeViewModel

class LiveTVActivity : AppCompatActivity() {
    /**
     * Null before the first URL arrives and again after releasePlayer. initializePlayer uses null
     * to decide whether to build a player.
     */
    private var player: SimpleExoPlayer? = null
    private lateinit var playerView: PlayerView
    private lateinit var context: Context
    private lateinit var homeViewModel: HomeViewModel

    private var trackSelector: DefaultTrackSelector? = null

    /**
     * Key for an intent extra read in initializePlayer. A missing extra counts as false.
     */
    val PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders"
    /**
     * Starts true to match onCreate, which hides the action bar and sets fullscreen.
     */
    var actionBarHidden = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_tv)

        playerView = findViewById(R.id.player_view)
        homeViewModel = HomeViewModel()
        context = this

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.hide()

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Every streamURL value reaches initializePlayer. The observer is bound to this activity's
        // lifecycle.
        homeViewModel.streamURL.observe(this, Observer {
            // process stream url into the player
            initializePlayer(it)
        })
    }

    private fun initializePlayer(streamURL: String) {
        if (player == null) {
            // The flag only has an effect in the withExtensions flavor; see buildRenderersFactory.
            val preferExtensionDecoders = intent
                .getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false)
            val renderersFactory = GoldMyneTVApplication.buildRenderersFactory(context, preferExtensionDecoders)

            val trackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
            trackSelector = DefaultTrackSelector(this, trackSelectionFactory)

            val userAgent = Util.getUserAgent(context, getString(R.string.app_name))
            val dataSourceFactory = DefaultDataSourceFactory(context, userAgent)
            // The URL is always treated as HLS, whatever its form.
            val mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(streamURL))

            player = SimpleExoPlayer.Builder(this, renderersFactory).build()
            playerView.player = player
            // playWhenReady is set before prepare, so playback starts as soon as enough media has
            // buffered.
            player!!.playWhenReady = true
            player!!.prepare(mediaSource)
        }

        // Tapping the player toggles the action bar and fullscreen mode
        playerView.setOnClickListener {
            if(actionBarHidden) {
                actionBarHidden = false
                supportActionBar?.show()

                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                actionBarHidden = true
                supportActionBar?.hide()

                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onCreate has registered the observer.
        homeViewModel.updateSettings(context)
    }

    override fun onPause() {
        Log.d("LiveTVActivity", "onPause")
        // Releasing before super.onPause means playback never continues once the activity leaves
        // the foreground.
        releasePlayer()
        super.onPause()
    }

    private fun releasePlayer() {
        val pl = this.player
        if (pl != null) {
            // Any exception is only logged. If it is thrown before the final assignment, player
            // keeps its old reference.
            try {
                pl.playWhenReady = false
                pl.stop()
                pl.release()
                this.player = null
            } catch (e: Exception) {
                Log.d("PlayerActivity", "releasePlayer()", e)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routes the up arrow through onBackPressed, which finishes the activity.
            onBackPressed()   // For the back button on the header
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }
}
