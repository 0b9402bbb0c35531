/*
 * Data class for one comment tied to its video by video_id; timestamps stay as strings.
 */
package com.cylanex.apps.goldmynetv2.models

data class Comment(
    val id: Int,
    val video_id: Int,
    val body: String,
    val author: Author,
    val created_at: String,
    val updated_at: String,
    val date: String
)
