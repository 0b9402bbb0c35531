/*
 * Wraps a single read-only string value, the only field shown.
 */
package com.cylanex.apps.goldmynetv2.models

class Setting(
    val value: String
)
