// Stand-in for the YouTube Android Player API, which no registry serves: only what the app calls.
package com.google.android.youtube.player

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog

/** Why an initialization failed; the stand-in never fails, so no error is recoverable. */
enum class YouTubeInitializationResult {
    SERVICE_MISSING;

    val isUserRecoverableError: Boolean
        get() = false

    fun getErrorDialog(activity: Activity, requestCode: Int): Dialog =
        AlertDialog.Builder(activity).setMessage(name).create()
}
