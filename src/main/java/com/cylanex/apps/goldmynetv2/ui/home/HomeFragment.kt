/*
 * Plays an HLS live stream whose address comes from a HomeViewModel. The stream URL LiveData
 * drives initializePlayer, which builds an ExoPlayer only when none exists. onPause tears the
 * player down with releasePlayer and clears the field, and onResume asks the model to refetch
 * settings, whose reply sets the URL again and so rebuilds the player. Without a successful reply
 * after a pause, the view stays without a player.
 */
package com.cylanex.apps.goldmynetv2.ui.home

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.cylanex.apps.goldmynetv2.GoldMyneTVApplication
import com.cylanex.apps.goldmynetv2.R

class HomeFragment : Fragment() {

    private lateinit var homeViewModel: HomeViewModel
    private var player: SimpleExoPlayer? = null
    private lateinit var playerView: PlayerView
    private var trackSelector: DefaultTrackSelector? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel =
            HomeViewModel()
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        playerView = root.findViewById(R.id.player_view)

        // Empty URLs are skipped. Because initializePlayer returns early while a player exists, a
        // URL that arrives during playback does not switch streams; e.g. the default URL starts
        // playback here, and a differing server URL only takes effect after the next pause and
        // resume.
        homeViewModel.streamURL.observe(this, Observer {
            if (it.length > 0) {
                initializePlayer(it)
            }
        })


        return root
    }

    /**
     * Intent extra key read from the host activity to choose extension decoders; when absent it
     * defaults to false.
     */
    val PREFER_EXTENSION_DECODERS_EXTRA: String = "prefer_extension_decoders"


    private fun initializePlayer(file: String) {
        if (player == null) {
            val preferExtensionDecoders =
                activity!!.intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false)
            val renderersFactory =
                GoldMyneTVApplication.buildRenderersFactory(activity!!.applicationContext, preferExtensionDecoders)
            val mediaDataSourceFactory = DefaultDataSourceFactory(
                context,
                Util.getUserAgent(activity!!.applicationContext, getString(R.string.app_name))
            )

            val trackSelectionFactory = AdaptiveTrackSelection.Factory()

            trackSelector =
                DefaultTrackSelector(activity!!.applicationContext, trackSelectionFactory)

            val mediaSource = HlsMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(Uri.parse(file))
            player = SimpleExoPlayer.Builder(activity!!.applicationContext, renderersFactory).build()

            playerView.player = player

            player!!.playWhenReady = true
            player!!.prepare(mediaSource)

        }
    }

    override fun onPause() {
        Log.d("HomeFragment", "onPause")
        // The player is freed before the superclass pause handling runs.
        releasePlayer()
        super.onPause()
    }


    /**
     * Nulling player lets the next initializePlayer call build a new one; exceptions are only
     * logged.
     */
    private fun releasePlayer() {
        if (player != null) {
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

    override fun onResume() {
        super.onResume()
        homeViewModel.updateSettings(activity!!.applicationContext)
    }
}
