package com.cylanex.apps.goldmynetv2

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.cylanex.apps.goldmynetv2.models.Video
import com.cylanex.apps.goldmynetv2.ui.article.ArticleActivity
import com.cylanex.apps.goldmynetv2.ui.auth.LoginActivity
import com.cylanex.apps.goldmynetv2.ui.comments.CommentsActivity
import com.cylanex.apps.goldmynetv2.ui.videos.VideosListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.util.concurrent.TimeUnit

class VideosTest : AppTest() {
    private fun videoList(from: String?): VideosListActivity {
        val intent = Intent(app, VideosListActivity::class.java)
        if (from != null) intent.putExtra("FROM", from)
        return launch(intent)
    }

    private fun RecyclerView.titles(): List<String> =
        (0 until adapter!!.itemCount).map { (findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvTitle)).text.toString() }

    private fun listed(from: String?): List<String> {
        val list = videoList(from).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount > 0 && list.findViewHolderForAdapterPosition(0) != null }
        return list.titles()
    }

    private fun article(id: Int): Video = api.getVideos().execute().body()!!.data.first { it.id == id }

    private fun openArticle(video: Video): ArticleActivity =
        launch(Intent(app, ArticleActivity::class.java).putExtra("VIDEO", video))

    @Test
    fun aCategoryListsItsVideosTitledByTheCategory() {
        val activity = videoList("news")
        assertEquals("NEWS", activity.title)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("Evening news", "Election special"), list.titles())
    }

    @Test
    fun eachFromMapsToItsCategoryAndNoFromFallsBackToTheFirst() {
        assertEquals(listOf("Cup final highlights", "Marathon morning"), listed("sports"))
        assertEquals(listOf("Street food tour", "Home garden tips"), listed("lifestyle"))
        assertEquals(listOf("Live session: The Harbour Band", "Top ten this week"), listed("Music"))
        assertEquals(listOf("Cup final highlights", "Marathon morning"), listed(null))
    }

    @Test
    fun offlineTheListShowsTheSnackbarAndSendsNothing() {
        val recorder = recordingServer(200)
        goOffline()
        val activity = videoList("news")
        waitUntil { activity.snackbar() != null }
        assertEquals(activity.getString(R.string.no_internet_message), activity.snackbar())
        assertNull(recorder.takeRequest(1, TimeUnit.SECONDS))
    }

    @Test
    fun aTappedVideoOpensItsArticleWithTitleBodyAndPlayer() {
        val list = videoList("news").findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val controller = Robolectric.buildActivity(ArticleActivity::class.java, nextStarted()).setup()
        val activity = controller.get()
        waitUntil { activity.text(R.id.tvTitle) == "Evening news" }
        assertEquals("Today's headlines in ten minutes.", activity.text(R.id.tvBody))
        val player = activity.findViewById<PlayerView>(R.id.player_view)
        assertEquals("https://media.example/videos/evening-news.mp4", player.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertEquals(View.VISIBLE, player.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivPreview).visibility)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.youtubeFragment)!!.isHidden)
        // Paused, it releases the player; resumed, it plays again
        controller.pause().resume()
        assertTrue(player.player!!.playWhenReady)
    }

    @Test
    fun youtubeAndOtherUrlTypesShowTheirOwnView() {
        val youtube = openArticle(article(1))
        val fragment = youtube.supportFragmentManager.findFragmentById(R.id.youtubeFragment) as YouTubePlayerSupportFragment
        assertEquals("Xc7Rf2mTq9A", fragment.player!!.cuedVideoId)
        assertEquals(View.GONE, youtube.findViewById<View>(R.id.player_view).visibility)
        assertEquals(View.GONE, youtube.findViewById<View>(R.id.ivPreview).visibility)

        val other = openArticle(article(4))
        assertTrue((other.supportFragmentManager.findFragmentById(R.id.youtubeFragment))!!.isHidden)
        assertNull(other.findViewById<PlayerView>(R.id.player_view).player)
        assertEquals(View.GONE, other.findViewById<View>(R.id.player_view).visibility)
        assertEquals(View.VISIBLE, other.findViewById<View>(R.id.ivPreview).visibility)
        assertNotNull(other.findViewById<ImageView>(R.id.ivPreview).drawable)
    }

    @Test
    fun signedInACommentIsPostedAndListed() {
        signIn("ann@example.org", "secret1")
        openArticle(article(5)).click("Comments")
        val activity = launch<CommentsActivity>(nextStarted())
        activity.type(R.id.etComment, "Great set!")
        activity.findViewById<View>(R.id.btnSave).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Great set!", row.findViewById<TextView>(R.id.tvComment).text.toString())
        assertEquals("Ann Lee", row.findViewById<TextView>(R.id.tvAuthor).text.toString())
        assertEquals("Great set!", api.getComments(5).execute().body()!!.data.single().body)
    }

    @Test
    fun signedOutSavingAsksToLoginAndPostsNothing() {
        val activity = launch<CommentsActivity>(Intent(app, CommentsActivity::class.java).putExtra("VIDEO", article(5)))
        activity.type(R.id.etComment, "Hello")
        activity.findViewById<View>(R.id.btnSave).performClick()
        waitUntil { activity.snackbar() != null }
        assertEquals("Login to comment?", activity.snackbar())
        activity.click("LOGIN")
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(api.getComments(5).execute().body()!!.data.isEmpty())
    }
}
