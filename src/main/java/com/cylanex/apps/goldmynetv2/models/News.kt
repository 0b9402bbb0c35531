/*
 * Describes one news item with title, body, a url with its url_type, and a thumbnail.
 */
package com.cylanex.apps.goldmynetv2.models

class News(
    val id: Int,
    val title: String,
    val body: String,
    val url: String,
    val url_type: String,
    val thumbnail_url: String
)
