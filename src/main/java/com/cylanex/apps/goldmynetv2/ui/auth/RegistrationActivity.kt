/*
 * Reads name, email, password and confirmation, and sends a registration request only when the two
 * passwords are equal. A 200 response whose body has status "true" opens LoginActivity with a
 * "SUCCESS_MSG" extra, which LoginActivity shows as a toast. Any other outcome puts
 * user_registration_failed into tvError. Unlike LoginActivity, nothing is written to preferences
 * here, so the user still has to log in after signing up. onPause finishes the activity, so it
 * does not stay behind the screens it opens.
 */
package com.cylanex.apps.goldmynetv2.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.AuthResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegistrationActivity : AppCompatActivity() {
    private lateinit var context: Context
    private lateinit var etName: EditText
    private lateinit var etEmail: EditText
    private lateinit var etPassword: EditText
    private lateinit var etPasswordConf: EditText
    private lateinit var tvError : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        context = this

        etName = findViewById(R.id.etName)
        etEmail = findViewById(R.id.etEmail)
        etPassword = findViewById(R.id.etPassword)
        etPasswordConf = findViewById(R.id.etPasswordConf)
        tvError = findViewById(R.id.tvError)
    }

    /**
     * Register on button click
     * @param view
     */
    fun register(view: View) {
        // The error view is hidden up front, so a message from an earlier mismatch disappears once
        // the passwords agree.
        tvError.text = getString(R.string.password_doesnot_match)
        tvError.visibility = View.GONE
        val name = etName.text.toString()
        val email = etEmail.text.toString()
        val password = etPassword.text.toString()
        val passwordConf = etPasswordConf.text.toString()
        // This equality is the only check made. Two empty password fields are equal, so the
        // request is still sent.
        if (password == passwordConf) {
            performRegistration(name, email, password)
        } else {
            tvError.text = getString(R.string.password_doesnot_match)
            tvError.visibility = View.VISIBLE
        }
    }

    private fun performRegistration(name: String, email: String, password: String) {
        val userService = RestInterface.create(context)
        userService.registerUser(name, email, password).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Only a 200 code leads into the status check. Any other code shows the failure
                // message without reading the body.
                if (response.code() == 200) {
                    val authResponse = response.body() as AuthResponse
                    if (authResponse.status == "true") {
                        val intent = Intent(context, LoginActivity::class.java)
                        // The key must match the extra that LoginActivity reads in onCreate.
                        intent.putExtra("SUCCESS_MSG", "Registration successful")
                        startActivity(intent)
                    } else {
                        tvError.text = getString(R.string.user_registration_failed)
                        tvError.visibility = View.VISIBLE
                    }
                } else {
                    tvError.text = getString(R.string.user_registration_failed)
                    tvError.visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                tvError.text = getString(R.string.user_registration_failed)
                tvError.visibility = View.VISIBLE
            }

        })
    }

    /**
     * Open Password Reset page on button click
     * @param view
     */
    fun openPasswordReset(view: View) {
        val intent = Intent(context, ForgotPasswordActivity::class.java)
        startActivity(intent)
    }

    /**
     * Open Login page on button click
     * @param view
     */
    fun openLogin(view: View) {
        val intent = Intent(context, LoginActivity::class.java)
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        // Finishing here also means Back from LoginActivity or ForgotPasswordActivity does not
        // return to this form.
        finish()
    }
}
