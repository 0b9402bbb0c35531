/*
 * Carries a single status string, the only field this response holds.
 */
package com.cylanex.apps.goldmynetv2.models

class AuthResponse(
    val status: String
)
