/*
 * Plays one media address full screen with ExoPlayer. onCreate reads the TITLE and URL extras,
 * hides the action bar and builds the player. onPause releases the player, and onResume builds it
 * again from the same URL. The null check in initializePlayer stops a second build when onCreate
 * and onResume run back to back. Taps on the player view switch between full screen without the
 * bar and a normal window with it, and actionBarHidden tracks which state is showing.
 */
package com.cylanex.apps.goldmynetv2

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.WindowManager
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import androidx.appcompat.app.AppCompatActivity

class PlayerActivity : AppCompatActivity() {
    private lateinit var context: Context
    /**
     * Null before the first build and after a successful releasePlayer. initializePlayer only
     * builds while this is null.
     */
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private lateinit var playerView: PlayerView
    val PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders"
    /**
     * Starts true because onCreate hides the bar. The tap listener flips it on each click.
     */
    var actionBarHidden = true

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        playerView = findViewById(R.id.player_view)
        context = this
        this.title = intent.getStringExtra("TITLE")
        val videoFile = intent.getStringExtra("URL")

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.hide()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // With no URL extra, no player is created in onCreate or in onResume.
        if (videoFile != null) {
            initializePlayer(videoFile)
        }


    }

    private fun initializePlayer(file: String) {
        if(player == null) {
            // Missing extras read as false. The flag is passed to the application's renderers
            // factory unchanged.
            val preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false)
            val renderersFactory = GoldMyneTVApplication.buildRenderersFactory(context, preferExtensionDecoders)
            val trackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
            trackSelector = DefaultTrackSelector(this, trackSelectionFactory)
            val userAgent = Util.getUserAgent(context, getString(R.string.app_name))
            val dataSourceFactory: DataSource.Factory =
                    DefaultDataSourceFactory(context, userAgent)
            // A progressive source reads a single file at the address, which is parsed as given.
            val mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(file))


            player =  SimpleExoPlayer.Builder(this, renderersFactory).build()
            playerView.player = player
            // playWhenReady is set before prepare, so playback starts as soon as the source has
            // buffered enough.
            player!!.playWhenReady = true
            player!!.prepare(mediaSource)

            // Tapping the video toggles the action bar and full-screen mode
            playerView.setOnClickListener {
                if(actionBarHidden) {
                    actionBarHidden = false
                    this.supportActionBar?.show()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                } else {
                    actionBarHidden = true
                    this.supportActionBar?.hide()
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Builds the player again after onPause released it
        val videoFile = intent.getStringExtra("URL")
        // On first start, onCreate has already built the player, so this call finds it non-null
        // and does nothing.
        if (videoFile != null) {
            initializePlayer(videoFile)
        }
    }

    override fun onPause() {
        super.onPause()
        releasePlayer()
    }

    /**
     * The field is cleared after release, so the next onResume builds a fresh player. Exceptions
     * from these calls are logged under the PlayerActivity tag.
     */
    private fun releasePlayer() {
        if(player != null) {
            try {
                player!!.playWhenReady = false
                player!!.stop()
                player!!.release()
                player = null
            } catch (e: Exception) {
                Log.d("PlayerActivity", "releasePlayer()", e)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow in the action bar is routed to onBackPressed, which closes this screen.
        if(item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        this.finish()
        super.onBackPressed()
    }
}
