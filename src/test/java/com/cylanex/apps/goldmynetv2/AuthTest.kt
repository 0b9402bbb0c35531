/*
 * Drives the login, registration, forgot-password, set-password and profile screens through their
 * views against the local API server, checking saved preferences, started activities, error text
 * and toasts. Each test creates accounts over the API first, then launches a screen, types into
 * its fields, clicks a button by its text and waits on the main looper for the asynchronous
 * answer. Refusal cases put in a recording server answering 500, or stop every server, to reach
 * the error paths.
 */
package com.cylanex.apps.goldmynetv2

import android.content.pm.ApplicationInfo
import android.view.View
import com.cylanex.apps.goldmynetv2.ui.auth.ForgotPasswordActivity
import com.cylanex.apps.goldmynetv2.ui.auth.LoginActivity
import com.cylanex.apps.goldmynetv2.ui.auth.RegistrationActivity
import com.cylanex.apps.goldmynetv2.ui.auth.SetPasswordActivity
import com.cylanex.apps.goldmynetv2.ui.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class AuthTest : AppTest() {
    /**
     * An unset name reads as the default given here, which the refusal checks expect for LOGGED_IN
     * and PASSWORD.
     */
    private fun pref(name: String) = GoldMyneTVApplication.readFromPreference(app, name, "")

    private fun login(email: String, password: String): LoginActivity {
        val activity = launch<LoginActivity>()
        activity.type(R.id.etEmail, email)
        activity.type(R.id.etPassword, password)
        activity.click("Login")
        return activity
    }

    /**
     * Waiting on tvError's visibility covers the server round trip; a refusal must show
     * wrong_email_password, leave LOGGED_IN unset and start no activity.
     */
    private fun assertRefused(activity: LoginActivity) {
        waitUntil { activity.findViewById<View>(R.id.tvError).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.wrong_email_password), activity.text(R.id.tvError))
        assertEquals("", pref("LOGGED_IN"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun loginSavesTheCredentialsAndOpensMain() {
        // The account is created over the API, so only the login screen is under test.
        register("ann@example.org", "secret1")
        login("ann@example.org", "secret1")
        waitUntil { pref("LOGGED_IN") == "true" }
        assertEquals("ann@example.org", pref("EMAIL"))
        assertEquals("secret1", pref("PASSWORD"))
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        // The saved password is kept out of backups
        assertEquals(0, app.applicationInfo.flags and ApplicationInfo.FLAG_ALLOW_BACKUP)
    }

    @Test
    fun loginRefusesEmptyFieldsWrongPasswordsHttpErrorsAndNoServer() {
        register("ann@example.org", "secret1")
        // The server knows the account, so only the password is wrong.
        assertRefused(login("ann@example.org", "wrong"))
        // From here each request gets a 500 with an empty JSON body, so even the right password is
        // refused.
        val recorder = recordingServer(500)
        assertRefused(login("ann@example.org", "secret1"))
        // An empty password is refused before any request, so the message is already shown with no
        // waiting.
        val empty = login("ann@example.org", "")
        assertEquals(empty.getString(R.string.all_fields_required), empty.text(R.id.tvError))
        // The first take is the 500 login's request; the one-second poll finding nothing proves
        // the empty-field attempt sent none.
        recorder.takeRequest()
        assertNull(recorder.takeRequest(1, TimeUnit.SECONDS))
        // With nothing listening on the port the call fails, and that too must be refused.
        stopServer()
        assertRefused(login("ann@example.org", "secret1"))
    }

    private fun register(name: String, email: String, password: String, confirmation: String): RegistrationActivity {
        val activity = launch<RegistrationActivity>()
        activity.type(R.id.etName, name)
        activity.type(R.id.etEmail, email)
        activity.type(R.id.etPassword, password)
        activity.type(R.id.etPasswordConf, confirmation)
        activity.click("Register")
        return activity
    }

    @Test
    fun registrationOpensLoginWithItsMessage() {
        register("Ann Lee", "ann@example.org", "secret1", "secret1")
        // Registration answers asynchronously, so wait for the started activity before taking it.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = nextStarted()
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        assertEquals("Registration successful", intent.getStringExtra("SUCCESS_MSG"))
        // Logging in over the API directly proves the account now exists on the server.
        assertEquals("true", api.loginUser("ann@example.org", "secret1").execute().body()!!.status)
    }

    @Test
    fun registrationRefusesDifferingPasswordsAndATakenEmail() {
        val differing = register("Ann Lee", "ann@example.org", "secret1", "secret2")
        // Differing passwords are refused locally, and the API login answering "false" shows no
        // account was made.
        assertEquals(differing.getString(R.string.password_doesnot_match), differing.text(R.id.tvError))
        assertEquals("false", api.loginUser("ann@example.org", "secret1").execute().body()!!.status)
        // The email is taken over the API first, so the screen's attempt must get
        // user_registration_failed.
        register("bob@example.org", "secret1")
        val taken = register("Bob", "bob@example.org", "secret2", "secret2")
        waitUntil { taken.text(R.id.tvError) == taken.getString(R.string.user_registration_failed) }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun forgotPasswordOpensSetPasswordForAKnownEmail() {
        register("ann@example.org", "secret1")
        val activity = launch<ForgotPasswordActivity>()
        activity.type(R.id.etEmail, "bob@example.org")
        activity.click("Reset password")
        // An unknown email gives the password_reset_failed toast and starts nothing.
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.password_reset_failed) }
        assertNull(shadowOf(app).nextStartedActivity)
        activity.type(R.id.etEmail, "ann@example.org")
        activity.click("Reset password")
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(SetPasswordActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("ann@example.org", pref("EMAIL"))
    }

    @Test
    fun setPasswordSavesItSignsInAndOpensLogin() {
        register("ann@example.org", "secret1")
        // SetPasswordActivity reads the email from preferences, so it is seeded before launch.
        GoldMyneTVApplication.saveToPreference(app, "EMAIL", "ann@example.org")
        val activity = launch<SetPasswordActivity>()
        activity.type(R.id.etPassword, "secret2")
        activity.type(R.id.etPasswordConf, "secret2")
        activity.click("Set password")
        waitUntil { pref("LOGGED_IN") == "true" }
        assertEquals("secret2", pref("PASSWORD"))
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("true", api.loginUser("ann@example.org", "secret2").execute().body()!!.status)
    }

    @Test
    fun setPasswordRefusedForAnUnknownEmailOrAnHttpErrorLeavesTheUserSignedOut() {
        // This email was never registered, so the server refuses it.
        GoldMyneTVApplication.saveToPreference(app, "EMAIL", "bob@example.org")
        val activity = launch<SetPasswordActivity>()
        activity.type(R.id.etPassword, "secret2")
        activity.type(R.id.etPasswordConf, "secret2")
        // Clears earlier toasts so the wait sees only this attempt's message; each refusal must
        // leave LOGGED_IN and PASSWORD unset and start nothing.
        fun assertRefused() {
            ShadowToast.reset()
            activity.click("Set password")
            waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.password_save_failed) }
            assertEquals("", pref("LOGGED_IN"))
            assertEquals("", pref("PASSWORD"))
            assertNull(shadowOf(app).nextStartedActivity)
        }
        assertRefused()
        // The second attempt is answered with a 500 and must fail the same way.
        recordingServer(500)
        assertRefused()
    }

    @Test
    fun profileShowsTheSignedInUser() {
        // signIn registers with the fixed name that register passes, which the profile then shows
        // next to the email.
        signIn("ann@example.org", "secret1")
        val activity = launch<ProfileActivity>()
        waitUntil { activity.text(R.id.tvEmail) == "ann@example.org" }
        assertEquals("Ann Lee", activity.text(R.id.tvName))
    }
}
