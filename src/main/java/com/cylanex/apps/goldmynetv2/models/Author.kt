/*
 * Holds an author's name and email as two read-only strings.
 */
package com.cylanex.apps.goldmynetv2.models

class Author(
    val name: String,
    val email: String
)
