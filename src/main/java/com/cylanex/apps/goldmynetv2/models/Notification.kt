/*
 * Holds one notification's numeric id together with its title and body text.
 */
package com.cylanex.apps.goldmynetv2.models

class Notification(
    val id: Int,
    val title: String,
    val body: String
)
