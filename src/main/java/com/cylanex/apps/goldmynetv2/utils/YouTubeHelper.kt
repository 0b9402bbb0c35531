package com.cylanex.apps.goldmynetv2.utils

import android.net.Uri

class YouTubeHelper {

    companion object {
        /**
         * The video id of a youtube.com/watch?v=<id>, youtu.be/<id> or youtube.com/embed/<id> URL.
         */
        fun extractVideoIdFromUrl(url: String): String {
            val uri = Uri.parse(url)
            return uri.getQueryParameter("v") ?: uri.lastPathSegment ?: ""
        }
    }

}
