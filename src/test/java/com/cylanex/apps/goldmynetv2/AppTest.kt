package com.cylanex.apps.goldmynetv2

import ApiServer
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.nio.file.Paths
import java.time.Duration

/**
 * What each test stands on: the app started by Robolectric, the providers that Android would start
 * from the manifest, and a fresh API stand-in of stubs/ on prod_api_url's port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private var server: HttpServer? = null
    private var recorder: MockWebServer? = null
    val app: Application get() = RuntimeEnvironment.getApplication()
    val api: RestInterface get() = RestInterface.create(app)

    @Before
    fun startHosts() {
        server = ApiServer.start(8089, Paths.get("stubs/api/data.tsv"))
        // Firebase keeps its app across tests: each test's application gets its own
        FirebaseApp.clearInstancesForTest()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** Stops whatever answers on prod_api_url's port: from then on there is no server. */
    @After
    fun stopServer() {
        server?.stop(0)
        server = null
        recorder?.shutdown()
        recorder = null
    }

    /** Puts a recording server in the stand-in's place, answering each request with this code. */
    fun recordingServer(code: Int): MockWebServer {
        stopServer()
        recorder = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(code).setBody("{}")
            }
            start(InetAddress.getLoopbackAddress(), 8089)
        }
        return recorder!!
    }

    /** Runs the main looper, where Retrofit answers and views are laid out, until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    fun goOffline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    fun register(email: String, password: String) =
        check(api.registerUser("Ann Lee", email, password).execute().body()!!.status == "true")

    fun signIn(email: String, password: String) {
        register(email, password)
        GoldMyneTVApplication.saveToPreference(app, "EMAIL", email)
        GoldMyneTVApplication.saveToPreference(app, "PASSWORD", password)
        GoldMyneTVApplication.saveToPreference(app, "LOGGED_IN", "true")
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    fun find(view: View, match: (View) -> Boolean): View? =
        if (match(view)) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), match) } }

    /** Clicks the button that shows this text, as a user would. */
    fun Activity.click(text: String) =
        find(window.decorView) { it is TextView && it.isClickable && it.text.toString() == text }!!.performClick()

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.snackbar(): String? =
        findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
}
