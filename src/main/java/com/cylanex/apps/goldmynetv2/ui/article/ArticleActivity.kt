/*
 * Shows one Video from the "VIDEO" intent extra and picks, by its url_type, a YouTube fragment, an
 * ExoPlayer view for mp4, or a still thumbnail. onCreate sets which of the three views is visible
 * and builds the YouTube listener, then calls initializePlayer, which either builds the mp4 player
 * or starts the YouTube fragment with that listener. The mp4 player is released in onPause and
 * rebuilt in onResume, and a null player field is what allows the rebuild. Request code 101 ties
 * the YouTube error dialog to onActivityResult, which retries initialization.
 */
package com.cylanex.apps.goldmynetv2.ui.article

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.squareup.picasso.Picasso
import com.cylanex.apps.goldmynetv2.GoldMyneTVApplication
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.databinding.ActivityArticleBinding
import com.cylanex.apps.goldmynetv2.models.Video
import com.cylanex.apps.goldmynetv2.ui.comments.CommentsActivity
import com.cylanex.apps.goldmynetv2.utils.YouTubeHelper

class ArticleActivity : AppCompatActivity() {
    /**
     * Intent extra key read by initializePlayer; if the caller does not set it, the renderers
     * factory is built with false.
     */
    val PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders"

    private lateinit var binding: ActivityArticleBinding

    private lateinit var context: Context
    private lateinit var video: Video
    /**
     * Null before the first build, after releasePlayer, and for the whole life of a non-mp4 video,
     * since only the mp4 path assigns it.
     */
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var tvTotalComments: TextView? = null

    private lateinit var ivPreview: ImageView
    private lateinit var playerView: PlayerView
    private lateinit var youtubeFragment: YouTubePlayerSupportFragment
    private lateinit var youtubeInitializationListener: YouTubePlayer.OnInitializedListener

    /**
     * Read and flipped only by taps on playerView in landscape; each flip changes the action bar
     * and the fullscreen window flag together.
     */
    var actionBarHidden = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_article)

        // Every later method reads video, so the caller must put a Video under "VIDEO";
        // viewComments passes it on under the same key.
        video = intent.getParcelableExtra<Video>("VIDEO")

        context = this
        title = video.title

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.article = video
        playerView = findViewById(R.id.player_view)
        ivPreview = findViewById(R.id.ivPreview)
        youtubeFragment =
            supportFragmentManager.findFragmentById(R.id.youtubeFragment) as YouTubePlayerSupportFragment

        // Load thumbnail image
        Picasso.get()
            .load(video.thumbnail_url)
            .placeholder(R.drawable.image_placeholder)
            .error(R.drawable.image_missing)
            .into(ivPreview)


        // For example, "youtube" hides both the player view and the thumbnail and keeps the
        // fragment, "mp4" shows only the player view, and any other value shows only the
        // thumbnail.
        if (video.url_type == "youtube") {
            playerView.visibility = View.GONE
            // Prepare youtube player
            youtubeInitializationListener = object : YouTubePlayer.OnInitializedListener {
                override fun onInitializationSuccess(
                    provider: YouTubePlayer.Provider,
                    youTubePlayer: YouTubePlayer,
                    wasRestored: Boolean
                ) {
                    // When wasRestored is true the fragment kept its earlier state, so the video
                    // is not cued again; cueVideo loads without starting playback.
                    if (!wasRestored) {
                        youTubePlayer.cueVideo(YouTubeHelper.extractVideoIdFromUrl(video.url))
                    }
                }

                override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
                    // The dialog uses request code 101, and its result comes back to
                    // onActivityResult, which initializes the fragment again.
                    if (result.isUserRecoverableError) {
                        result.getErrorDialog(context as ArticleActivity, 101).show()
                    } else {
                        val errorMessage = ""
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            ivPreview.visibility = View.GONE
            playerView.visibility = View.GONE
        } else if (video.url_type == "mp4") {
            // Prepare video player
            playerView.visibility = View.VISIBLE
            ivPreview.visibility = View.GONE

            // The YouTube fragment is hidden for every non-YouTube video, so only one media view
            // is ever visible.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.hide(youtubeFragment)
            transaction.commit()
        } else {
            // Prepare image thumbnail
            ivPreview.visibility = View.VISIBLE
            playerView.visibility = View.GONE

            val transaction = supportFragmentManager.beginTransaction()
            transaction.hide(youtubeFragment)
            transaction.commit()
        }

        initializePlayer()
    }

    private fun initializePlayer() {
        // The null guard keeps a single player; because onCreate already built one, the first
        // onResume call does nothing.
        if (player == null) {
            if (video.url_type == "mp4") {
                val preferExtensionDecoders =
                    intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false)
                val renderersFactory =
                    GoldMyneTVApplication.buildRenderersFactory(context, preferExtensionDecoders)
                trackSelector =
                    DefaultTrackSelector(this, AdaptiveTrackSelection.Factory())
                val mediaDataSourceFactory: DataSource.Factory =
                    DefaultDataSourceFactory(
                        context,
                        Util.getUserAgent(context, getString(R.string.app_name))
                    )

                val mediaSource: MediaSource =
                    ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(Uri.parse(video.url))

                player = SimpleExoPlayer.Builder(this, renderersFactory).build()
                playerView.player = player

                // playWhenReady is set before prepare, so playback starts as soon as enough media
                // is buffered.
                player!!.playWhenReady = true
                player!!.prepare(mediaSource)

                playerView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Taps in portrait do nothing, so the bar toggle only applies in
                        // landscape.
                        val orientation = resources.configuration.orientation
                        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                            // Toggle action and status bar to show in landscape mode
                            if (actionBarHidden) {
                                actionBarHidden = false
                                supportActionBar?.show()
                                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            } else {
                                actionBarHidden = true
                                supportActionBar?.hide()
                                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            }
                        }
                    }

                })
                return
            }
        }

        // onResume calls initializePlayer only for mp4, so the fragment is initialized here just
        // once, from onCreate, and again only through onActivityResult.
        if (video.url_type == "youtube") {
            val developerKey = resources.getString(R.string.YT_DEVELOPER_KEY)
            youtubeFragment.initialize(developerKey, youtubeInitializationListener)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101, the one the YouTube error dialog uses, triggers a retry; other
        // results are ignored.
        if (requestCode == 101) {
            getYouTubeProvider().initialize(
                resources.getString(R.string.YT_DEVELOPER_KEY),
                youtubeInitializationListener
            )
        }
    }

    private fun getYouTubeProvider(): YouTubePlayerSupportFragment {
        return youtubeFragment
    }

    override fun onResume() {
        super.onResume()
        // Builds the mp4 player again after onPause released it
        if (video.url_type == "mp4") {
            initializePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the player on every pause to free the decoder; onResume builds it again.
        releasePlayer()
    }

    private fun releasePlayer() {
        if (player != null) {
            if (video.url_type == "mp4") {
                try {
                    this.player!!.playWhenReady = false
                    this.player!!.stop()
                    this.player!!.release()
                    // Clearing the field lets initializePlayer build a fresh player on the next
                    // resume. If any of these calls throws, the exception is only logged, and
                    // player may keep its old value.
                    this.player = null
                } catch (e: Exception) {
                    Log.d("PlayerActivity", "releasePlayer()", e)
                }

            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Takes a View so it can be used as a click handler; it opens CommentsActivity with the same
     * video.
     */
    fun viewComments(view: View) {
        val intent = Intent(context, CommentsActivity::class.java)
        intent.putExtra("VIDEO", video)
        startActivity(intent)
    }

    /**
     * finish closes the activity before the default back handling runs.
     */
    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }
}
