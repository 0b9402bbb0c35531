/*
 * Holds one device record: a numeric id, a token string and a platform name.
 */
package com.cylanex.apps.goldmynetv2.models

class Device(
    val id: Int,
    val token: String,
    val platform: String
)
