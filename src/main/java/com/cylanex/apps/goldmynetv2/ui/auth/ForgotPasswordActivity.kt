/*
 * Collects an email address, saves it under the "EMAIL" preference and asks the server for a
 * password reset. When the server answers with a status of "true", it opens SetPasswordActivity,
 * which reads that same preference back to know whose password to set. Any other result shows the
 * same failure toast and leaves this screen as it is: a non-200 code, a missing body or a network
 * error.
 */
package com.cylanex.apps.goldmynetv2.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cylanex.apps.goldmynetv2.GoldMyneTVApplication
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.AuthResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity : AppCompatActivity() {
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        context = this
    }

    /**
     * Request a password reset on button click
     */
    fun forgotPassword(view: View) {
        // Call reset password option
        requestResetPassword()
    }

    private fun requestResetPassword() {
        val etEmail: EditText = findViewById(R.id.etEmail)
        val email = etEmail.text.toString()
        // Saved before the request, so SetPasswordActivity can read it even though nothing is
        // passed in the Intent. It is stored whether or not the reset succeeds.
        GoldMyneTVApplication.saveToPreference(context, "EMAIL", email)
        val userService = RestInterface.create(context)
        userService.requestPasswordChange(email).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                val responseCode = response.code()
                // The ?. makes a missing body yield null, which is not "true", so that case goes
                // to the toast rather than throwing.
                if (responseCode == 200 && response.body()?.status == "true") {
                    val intent = Intent(context, SetPasswordActivity::class.java)
                    startActivity(intent)
                } else {
                    Toast.makeText(context, R.string.password_reset_failed, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Toast.makeText(context, R.string.password_reset_failed, Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Open Login page on button click
     * @param view
     */
    fun openLogin(view: View) {
        // finish() removes this screen from the back stack once login is open.
        val intent = Intent(context, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }
}
