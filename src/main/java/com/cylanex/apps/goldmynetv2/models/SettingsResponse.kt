/*
 * Groups three Setting values, logo, live_url and email, none of which may be null.
 */
package com.cylanex.apps.goldmynetv2.models

class SettingsResponse(
    val logo: Setting,
    val live_url: Setting,
    val email: Setting
)
