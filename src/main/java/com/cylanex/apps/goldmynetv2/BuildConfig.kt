package com.cylanex.apps.goldmynetv2

/**
 * What the Android build would generate: this build has no product flavors.
 */
object BuildConfig {
    const val FLAVOR = ""
}
