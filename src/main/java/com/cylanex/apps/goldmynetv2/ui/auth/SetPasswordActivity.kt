/*
 * Lets the user choose a new password after a reset request, using the email that
 * ForgotPasswordActivity stored under "EMAIL". When both fields match, it sends that email and the
 * new password to the server. On a 200 with status "true", it saves the password and a LOGGED_IN
 * flag, then opens LoginActivity.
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

class SetPasswordActivity : AppCompatActivity() {
    private lateinit var context: Context
    private lateinit var etPassword: EditText
    private lateinit var etPasswordConf: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        context = this

        etPassword = findViewById(R.id.etPassword)
        etPasswordConf = findViewById(R.id.etPasswordConf)
    }

    fun setPassword(view: View) {
        val password = etPassword.text.toString()
        val passwordConf = etPasswordConf.text.toString()
        // A mismatch gives no feedback; the button press simply does nothing.
        if (password == passwordConf) {
            savePassword()
        }
    }

    private fun savePassword() {
        // Falls back to an empty string if no email was saved, and the request is still sent with
        // it.
        val email = GoldMyneTVApplication.readFromPreference(context, "EMAIL", "")
        val password = etPassword.text.toString()
        val userService = RestInterface.create(context)
        userService.savePassword(email, password).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Either a non-200 code or a status other than "true" ends here with the toast and
                // nothing saved. A missing body counts as the latter, since ?. turns it into null.
                if (response.code() != 200 || response.body()?.status != "true") {
                    Toast.makeText(context, R.string.password_save_failed, Toast.LENGTH_SHORT).show()
                    return
                }
                GoldMyneTVApplication.saveToPreference(context, "PASSWORD", password)
                GoldMyneTVApplication.saveToPreference(context, "LOGGED_IN", "true")
                val intent = Intent(context, LoginActivity::class.java)
                startActivity(intent)
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Toast.makeText(context, R.string.password_save_failed, Toast.LENGTH_SHORT).show()
            }

        })
    }
}
