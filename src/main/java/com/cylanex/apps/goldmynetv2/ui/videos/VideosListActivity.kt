/*
 * Shows a vertical list of videos for one category and opens a tapped video in ArticleActivity.
 * onCreate reads the category from the FROM extra, maps it to a numeric id, and subscribes to the
 * view model's video LiveData. onResume then checks connectivity and, when online, asks the view
 * model to fetch that category; the result flows back through the observer into a fresh adapter.
 * When offline, a Snackbar offers to open system settings, and returning from there triggers
 * onResume again.
 */
package com.cylanex.apps.goldmynetv2.ui.videos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.cylanex.apps.goldmynetv2.GoldMyneTVApplication
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.adapters.VideosAdapter
import com.cylanex.apps.goldmynetv2.models.Video
import com.cylanex.apps.goldmynetv2.ui.article.ArticleActivity

class VideosListActivity : AppCompatActivity() {

    private lateinit var context: Context
    private lateinit var videosAdapter: VideosAdapter
    /**
     * Defaults to 1, so any title outside the four known names loads the first category.
     */
    private var selectedCategoryId = 1
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var videosViewModel: VideosViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var parentContiner: ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos_list)
        context = this
        // A missing extra yields the text "null", which becomes "NULL" and keeps the default id 1.
        var category = intent?.getStringExtra("FROM").toString()
        category = category.toUpperCase()
        title = category
        // Compares against the upper-cased title, so "Sports" and "sports" both select 1.
        when (title) {
            "SPORTS" -> selectedCategoryId = 1
            "LIFESTYLE" -> selectedCategoryId = 2
            "MUSIC" -> selectedCategoryId = 3
            "NEWS" -> selectedCategoryId = 4
        }
        parentContiner = findViewById(R.id.container)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        recyclerView = findViewById(R.id.recyclerView)
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = mLayoutManager

        videosViewModel = VideosViewModel()
        Log.d("Selected Category", selectedCategoryId.toString() +" " + title)
        // The view model starts with an empty list, so this fires once with zero items right away
        // and again after each successful fetch; each emission replaces the adapter rather than
        // updating the existing one.
        videosViewModel.videos.observe(this, Observer<List<Video>> { videos ->
            Log.d("Total videos", videos.size.toString())
            val clickListener = object : VideosAdapter.VideoClickListener {
                override fun onVideoClick(video: Video) {
                    val intent = Intent(context, ArticleActivity::class.java)
                    intent.putExtra("VIDEO", video)
                    startActivity(intent)
                }
            }
            videosAdapter = VideosAdapter(this, videos, clickListener)
            recyclerView.adapter = videosAdapter
            videosAdapter.notifyDataSetChanged()
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen or from settings refetches the
        // category and replaces the shown list.
        if(GoldMyneTVApplication.isConnected(context) != GoldMyneTVApplication.Factory.ConnectivityMode.NONE) {
            videosViewModel.listVideos(selectedCategoryId,this)
        } else {
            //Need to display connect to internet dialog
            displayAlertDialog()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    private fun displayAlertDialog() {
        // The Snackbar is anchored to the root container and dismisses itself after a short time;
        // no retry happens until the next resume.
        Snackbar.make(
            parentContiner,
            this@VideosListActivity.resources.getString(R.string.no_internet_message),
            Snackbar.LENGTH_SHORT
        )
            .setAction("Connect") {
                // Opens the system settings screen
                val intent = Intent(Settings.ACTION_SETTINGS)
                this@VideosListActivity.startActivity(intent)
            }.show()
    }
}
