/*
 * Checks that email and password are filled in and sends them to the login endpoint. When the
 * server answers 200 with a status of "true", it stores the email, the password and a LOGGED_IN
 * flag in preferences, then opens MainActivity. Every failure path writes the same
 * wrong-credentials message into tvError. A message passed in as the "SUCCESS_MSG" extra, as
 * RegistrationActivity does after a sign-up, is shown as a toast on resume. Because onPause calls
 * finish(), any navigation away ends this instance, so coming back builds a new one.
 */
package com.cylanex.apps.goldmynetv2.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cylanex.apps.goldmynetv2.GoldMyneTVApplication
import com.cylanex.apps.goldmynetv2.MainActivity
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.AuthResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    private lateinit var context: Context
    private lateinit var etEmail: EditText
    private lateinit var etPassword: EditText
    private lateinit var tvError : TextView
    /**
     * Stays empty when the Intent has no "SUCCESS_MSG" extra, which keeps onResume from showing a
     * toast.
     */
    var successMsg: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        context = this
        successMsg = intent?.getStringExtra("SUCCESS_MSG") ?: ""

        etEmail = findViewById(R.id.etEmail)
        etPassword = findViewById(R.id.etPassword)
        tvError = findViewById(R.id.tvError)
    }

    /**
     * Login on button click
     * @param view
     */
    fun login(view: View) {
        // Clears the message left by a previous attempt before validating again.
        tvError.text = ""
        tvError.visibility = View.GONE
        val email = etEmail.text.toString()
        val password = etPassword.text.toString()

        // Only emptiness is checked. For example, a filled email with a blank password shows
        // all_fields_required and sends no request.
        if (password.isNotEmpty() && email.isNotEmpty()) {
            performLogin(email, password)
        } else {
            tvError.text = getString(R.string.all_fields_required)
            tvError.visibility = View.VISIBLE
        }
    }

    private fun performLogin(email: String, password: String) {
        Log.d("LA", "performLogin")
        Log.d("LA", "Email: $email")
        val userService = RestInterface.create(context)
        userService.loginUser(email, password).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                Log.d("LA", "onResponse")
                // The null check guards the cast below. A 200 with no body takes the same error
                // branch as a non-200 code.
                if (response.code() == 200 && response.body() != null) {
                    val authResponse = response.body() as AuthResponse
                    Log.d("LA", authResponse.status)
                    if (authResponse.status == "true") {
                        // These keys are shared with the other screens: ForgotPasswordActivity
                        // also writes EMAIL, and SetPasswordActivity writes PASSWORD and
                        // LOGGED_IN.
                        GoldMyneTVApplication.saveToPreference(context, "EMAIL", email)
                        GoldMyneTVApplication.saveToPreference(context, "PASSWORD", password)
                        GoldMyneTVApplication.saveToPreference(context, "LOGGED_IN", "true")
                        val intent = Intent(context, MainActivity::class.java)
                        startActivity(intent)
                    } else {
                        tvError.text = getString(R.string.wrong_email_password)
                        tvError.visibility = View.VISIBLE
                    }
                } else {
                    tvError.text = getString(R.string.wrong_email_password)
                    tvError.visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.d("LA", "onFailure")
                tvError.text = getString(R.string.wrong_email_password)
                tvError.visibility = View.VISIBLE
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but since onPause finishes the activity, the toast normally
        // appears once per instance.
        if (successMsg.isNotEmpty()) {
            Toast.makeText(this.context, successMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Open Password Reset page on button click
     * @param view
     */
    fun openPasswordReset(view: View) {
        val intent = Intent(this.context, ForgotPasswordActivity::class.java)
        startActivity(intent)
    }

    /**
     * Open Registration page on button click
     * @param view
     */
    fun openRegistration(view: View) {
        val intent = Intent(this.context, RegistrationActivity::class.java)
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        // Because this activity finishes on pause, pressing Back from ForgotPasswordActivity or
        // RegistrationActivity does not return to it. Their openLogin handlers start a new
        // LoginActivity instead.
        finish()
    }
}
