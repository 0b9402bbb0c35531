/*
 * Shows the comments for the video passed in the launching intent and lets a logged-in user post a
 * new one. onCreate wires the views and observes the view model's list, onResume asks the server
 * for the list, and saveComment sends a new comment that the view model then appends. Login state
 * comes from the stored LOGGED_IN preference, checked both when the comment field gains focus and
 * when saving; without it a snackbar offers to open the login screen.
 */
package com.cylanex.apps.goldmynetv2.ui.comments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.cylanex.apps.goldmynetv2.GoldMyneTVApplication
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.adapters.CommentsAdapter
import com.cylanex.apps.goldmynetv2.models.Video
import com.cylanex.apps.goldmynetv2.ui.auth.LoginActivity

class CommentsActivity : AppCompatActivity() {

    private lateinit var etComment: EditText
    private lateinit var btnSave: ImageButton
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var commentsAdapter: CommentsAdapter
    private lateinit var commentsViewModel: CommentsViewModel
    private lateinit var video: Video
    private lateinit var parentContiner: ConstraintLayout
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)
        // The VIDEO extra is required: if the intent lacks it, the non-null assertion throws and
        // the activity cannot start.
        video = intent.getParcelableExtra("VIDEO")!!
        title = video.title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        context = this
        parentContiner = findViewById(R.id.container)
        etComment = findViewById(R.id.etComment)
        btnSave = findViewById(R.id.btnSave)
        // Requesting focus on the save button keeps it off the comment field, whose focus listener
        // shows the login prompt.
        btnSave.requestFocus()

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = mLayoutManager

        // Built directly rather than through a ViewModelProvider, so it is not retained across
        // configuration changes, and each onCreate starts with a fresh empty list.
        commentsViewModel = CommentsViewModel()
        // Every emitted list, including the initial empty one, builds a new adapter that replaces
        // the previous one.
        commentsViewModel.comments.observe(this, Observer {
            commentsAdapter = CommentsAdapter(this, it)
            recyclerView.adapter = commentsAdapter
            commentsAdapter.notifyDataSetChanged()
        })

        // verify if user is logged in
        etComment.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // Only gaining focus runs the check; any stored value other than the exact string
                // "true", including the "false" default for a missing key, shows the prompt.
                if (hasFocus) {
                    val loggedIn = GoldMyneTVApplication.readFromPreference(context, "LOGGED_IN", "false")
                    if (loggedIn != "true") {
                        val snackbar = Snackbar.make(parentContiner, "Login to comment?", Snackbar.LENGTH_LONG)
                            .setAction("LOGIN", (object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    startActivity(Intent(context, LoginActivity::class.java))
                                }
                            }))
                        snackbar.show()
                    }
                }
            }
        }
    }

    fun saveComment(view: View) {
        val loggedIn = GoldMyneTVApplication.readFromPreference(context, "LOGGED_IN", "false")
        // The same check as the focus listener, repeated here because the user can press save
        // without the field ever gaining focus.
        if (loggedIn == "true") {
            // submit comment
            val comment = etComment.text.toString()
            val videoId = video.id
            val email = GoldMyneTVApplication.readFromPreference(context, "EMAIL", "")
            val password = GoldMyneTVApplication.readFromPreference(context, "PASSWORD", "")

            Log.d("CA", "Email: ${email} Video: ${videoId} Comment: ${comment}")
            // The field is cleared before the request is sent, and empty text is not blocked; the
            // comment appears in the list only once the view model appends the server's reply.
            etComment.setText("")
            commentsViewModel.addComment(context, email, password, videoId, comment)
        } else {
            // show prompt to login
            val snackbar = Snackbar.make(parentContiner, "Login to comment?", Snackbar.LENGTH_LONG)
                .setAction("LOGIN", (object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        startActivity(Intent(context, LoginActivity::class.java))
                    }
                }))
            snackbar.show()
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including after the login screen, and the reply
        // replaces any comments appended locally.
        commentsViewModel.listComments(context, video.id)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button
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
}
