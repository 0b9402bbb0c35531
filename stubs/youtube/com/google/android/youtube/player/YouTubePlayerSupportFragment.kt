// Stand-in for the YouTube Android Player API, which no registry serves: only what the app calls.
package com.google.android.youtube.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/** An empty view whose initialize reports success at once with a new player. */
class YouTubePlayerSupportFragment : Fragment(), YouTubePlayer.Provider {
    var player: YouTubePlayer? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        val newPlayer = YouTubePlayer()
        player = newPlayer
        listener.onInitializationSuccess(this, newPlayer, false)
    }
}
