/*
 * Runs the home screen: a bottom navigation bar tied to the navigation host, an options menu whose
 * guest or user entries follow a string flag in preferences, and public View handlers that open
 * live TV, video lists, social pages and a share chooser. The login flag is read each time the
 * menu is built and reset on logout, and onResume rebuilds the menu so it shows the current state.
 * Connectivity comes from GoldMyneTVApplication.isConnected, and both playLiveStream and
 * handleNoInternetConnection fall back to one snackbar that links to system settings. Until a
 * messaging topic subscription succeeds, every onCreate tries it again.
 */
package com.cylanex.apps.goldmynetv2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.cylanex.apps.goldmynetv2.ui.auth.LoginActivity
import com.cylanex.apps.goldmynetv2.ui.auth.RegistrationActivity
import com.cylanex.apps.goldmynetv2.ui.profile.ProfileActivity
import com.cylanex.apps.goldmynetv2.ui.videos.VideosListActivity

class MainActivity : AppCompatActivity(), FragmentInternetChecker {
    private lateinit var context: Context
    /**
     * Anchor view for the no-connection snackbar. It is assigned in onCreate, so
     * displayAlertDialog only works after that.
     */
    private lateinit var parentContiner: ConstraintLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        context = this
        parentContiner = findViewById(R.id.container)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // The five ids in the set are top-level destinations, so the action bar shows no Up arrow
        // on them. With no drawer layout and a fallback listener that returns false, an Up that
        // the nav controller cannot handle is reported as not handled.
        val appBarConfiguration = AppBarConfiguration.Builder(
                setOf(
                        R.id.navigation_home, R.id.navigation_music, R.id.navigation_news,
                        R.id.navigation_notifications, R.id.navigation_contact_us
                )
        ).setDrawerLayout(null).setFallbackOnNavigateUpListener { false }.build()

        setupActionBarWithNavController(navController, appBarConfiguration)

        // Selecting a bottom item navigates to the destination whose id matches the menu item id,
        // and the selected item follows later navigation.
        navView.setupWithNavController(navController)

        subscribeToTopic()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The flag is stored as a string. Only the exact value "true" counts as logged in, and a
        // missing key reads as "false". onResume has the menu inflated again, so it follows the flag.
        if(GoldMyneTVApplication.readFromPreference(context, "LOGGED_IN", "false") == "true") {
            menuInflater.inflate(R.menu.user_main, menu)
        } else {
            menuInflater.inflate(R.menu.guest_main, menu)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menuLogin ->
                startActivity(Intent(context, LoginActivity::class.java))
            R.id.menuProfile ->
                startActivity(Intent(context, ProfileActivity::class.java))
            // Logout overwrites the stored email and password with empty strings and sets the flag
            // to "false". When this activity resumes, the menu is built again with guest entries.
            // The login screen gets the message under the SUCCESS_MSG key.
            R.id.menuLogout -> {
                GoldMyneTVApplication.saveToPreference(context, "EMAIL", "")
                GoldMyneTVApplication.saveToPreference(context, "PASSWORD", "")
                GoldMyneTVApplication.saveToPreference(context, "LOGGED_IN", "false")
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("SUCCESS_MSG", "Successfully logged out.")
                startActivity(intent)
            }
            R.id.menuRegister ->
                startActivity(Intent(context, RegistrationActivity::class.java))
            // Builds a plain-text send intent holding the store link and wraps it in a chooser, so
            // the user picks the target app.
            R.id.menuShare -> {
            val i = Intent()
            i.action = Intent.ACTION_SEND
            i.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"
                    + "https://play.google.com/store/apps/details?id=com.cylanex.apps.goldmynetv2" + "\n\n")
            i.type = "text/plain"
            startActivity(Intent.createChooser(i, getString(R.string.choose_one)))
            }
        }
        // Returns true for every id, including ids not matched above, so no selection ever reaches
        // the superclass handler.
        return true
    }

    private fun subscribeToTopic() {
        // The flag becomes "true" only inside the success listener. If the subscription fails, the
        // flag stays "false" and the next onCreate subscribes again.
        if("false" == GoldMyneTVApplication.readFromPreference(context, "SUBSCRIBED", "false")) {
            FirebaseMessaging.getInstance().subscribeToTopic("general")
                .addOnSuccessListener {
                    GoldMyneTVApplication.saveToPreference(context, "SUBSCRIBED", "true")
                }
        }
    }

    fun playLiveStream(view: View) {
        // Any mode other than NONE counts as online and opens LiveTVActivity. Only NONE shows the
        // snackbar.
        if (GoldMyneTVApplication.isConnected(context) != GoldMyneTVApplication.Factory.ConnectivityMode.NONE) {
            startActivity(Intent(this, LiveTVActivity::class.java))
        } else {
            displayAlertDialog()
        }
    }

    /**
     * The snackbar stays up only briefly. Its Connect action opens the general system settings
     * screen rather than a network page.
     */
    private fun displayAlertDialog() {
        Snackbar.make(
            parentContiner,
            resources.getString(R.string.no_internet_message),
            Snackbar.LENGTH_SHORT
        ).setAction("Connect") {
            val intent = Intent(Settings.ACTION_SETTINGS)
            startActivity(intent)
        }.show()
    }

    /**
     * For each network, getPackageInfo throws when that app is not installed, and the catch then
     * opens the web address instead. Because startActivity is inside the same try, a failure to
     * launch the app link also falls through to the web address. An id not listed here does
     * nothing.
     */
    fun openSocial(view: View) {
        when (view.id) {
            R.id.social_facebook -> {
                try {
                    this.packageManager.getPackageInfo("com.facebook.katana", 0)
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000001"))
                    startActivity(intent)
                } catch (e: Exception) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "https://facebook.com/ExampleChannel-" +
                                        "1000000000000001"
                            )
                        )
                    )
                }
            }
            R.id.social_twitter -> {
                try {
                    this.packageManager.getPackageInfo("com.twitter.android", 0)
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("twitter://user?screen_name=examplechannel")
                        )
                    )
                } catch (e: Exception) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/#!/examplechannel")
                        )
                    )
                }
            }
            R.id.social_youtube -> {
                // This branch has no package check, so the second address is used only if starting
                // the first one throws.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("http://www.youtube.com/ExampleChannel")
                    startActivity(intent)
                } catch (e: Exception) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://www.youtube.com/user/ExampleChannel")
                        )
                    )
                }
            }
            R.id.social_instagram -> {
                try {
                    this.packageManager.getPackageInfo("com.instagram.android", 0)
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/_u/examplechannel")
                        )
                    )
                } catch (e: Exception) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/examplechannel")
                        )
                    )
                }
            }
        }
    }

    fun openVideosList(view: View) {
        val videoListIntent = Intent(this, VideosListActivity::class.java)
        // The FROM extra names the category for the list screen. An id outside these four cases
        // still starts the list, just without a FROM extra.
        when (view.id) {
            R.id.news_menu -> {
                videoListIntent.putExtra("FROM", "news")
            }
            R.id.sports_menu -> {
                videoListIntent.putExtra("FROM", "sports")
            }
            R.id.music_menu -> {
                videoListIntent.putExtra("FROM", "music")
            }
            R.id.lifestyle_menu -> {
                videoListIntent.putExtra("FROM", "lifestyle")
            }
        }
        startActivity(videoListIntent)
    }

    /**
     * Shows the same snackbar as the offline branch of playLiveStream.
     */
    override fun handleNoInternetConnection() {
        displayAlertDialog()
    }
}
