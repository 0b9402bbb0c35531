/*
 * One page of Comment items with paging fields; only the previous and next page URLs may be null.
 */
package com.cylanex.apps.goldmynetv2.models

class CommentsResponse(
    val current_page: Int,
    val data: List<Comment>,
    val first_page_url: String,
    val prev_page_url: String?,
    val next_page_url: String?,
    val path: String,
    val per_page: Int,
    val from: Int,
    val to: Int
)
