/*
 * Declares one no-argument callback, handleNoInternetConnection, that implementers must provide.
 */
package com.cylanex.apps.goldmynetv2

interface FragmentInternetChecker {
    fun handleNoInternetConnection()
}
