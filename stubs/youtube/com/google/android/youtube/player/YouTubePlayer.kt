// Stand-in for the YouTube Android Player API, which no registry serves: only what the app calls.
package com.google.android.youtube.player

/** A player that keeps the id of the video cued on it; nothing is played. */
class YouTubePlayer {
    var cuedVideoId: String? = null
        private set

    fun cueVideo(videoId: String) {
        cuedVideoId = videoId
    }

    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider, player: YouTubePlayer, wasRestored: Boolean)
        fun onInitializationFailure(provider: Provider, result: YouTubeInitializationResult)
    }
}
