/*
 * Shows the signed-in user's name and email. onCreate binds the two text views and observes
 * UserViewModel.author. onResume asks that view model for the user details each time the screen
 * comes to the foreground, so the fields refresh on every return. The up arrow is routed through
 * onBackPressed, which finishes the activity.
 */
package com.cylanex.apps.goldmynetv2.ui.profile

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.models.Author
import com.cylanex.apps.goldmynetv2.ui.auth.UserViewModel

class ProfileActivity: AppCompatActivity() {

    private lateinit var tvEmail: TextView
    private lateinit var tvName: TextView

    private lateinit var userViewModel: UserViewModel
    /**
     * Holds this activity. It is set in onCreate and passed to the fetch in onResume.
     */
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile)

        context = this

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        tvName = findViewById(R.id.tvName)
        tvEmail = findViewById(R.id.tvEmail)

        userViewModel = UserViewModel()

        val observer = Observer<Author> { author ->
            // Bind view variables
            tvName.text = author.name
            tvEmail.text = author.email
        }
        // onResume always runs after onCreate, so this observer is registered before the first
        // fetch result arrives.
        userViewModel.author.observe(this, observer)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // This handles the up arrow enabled in onCreate. The result of the superclass call is
            // still returned afterwards.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        userViewModel.getUserDetail(context)
    }
}
