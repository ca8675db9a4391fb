/*
 * Hosts the main tabbed screen: a ViewPager holding the info, schedule, optional music and photo
 * fragments, bound to a TabLayout. onCreate builds the pager before the tabs, because
 * setupWithViewPager reads the pager's adapter. It then either sends the user to the intro or logs
 * a login event. Next it checks the downloaded app config for a newer version and, unless this is
 * a first start, sends users without a stored username to the name entry screen. The first-start
 * flag and the username are both read from the same private SharedPreferences file.
 */
package com.zenlario.hochzeit_android.VIEW.Activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v4.view.ViewPager
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.zenlario.hochzeit_android.CONTROLLER.AppConfigController
import com.zenlario.hochzeit_android.MODEL.AppConfig
import com.zenlario.hochzeit_android.MODEL.prefsFilename
import com.zenlario.hochzeit_android.R
import com.zenlario.hochzeit_android.VIEW.Activity.Intro.IntroExplanationActivity
import com.zenlario.hochzeit_android.VIEW.Activity.Intro.IntroNameActivity
import com.zenlario.hochzeit_android.VIEW.Activity.Settings.SettingsActivity
import com.zenlario.hochzeit_android.VIEW.Adapter.ViewPagerAdapter
import com.zenlario.hochzeit_android.VIEW.Fragment.InfosFragment
import com.zenlario.hochzeit_android.VIEW.Fragment.MusicFragment
import com.zenlario.hochzeit_android.VIEW.Fragment.PicsFragment
import com.zenlario.hochzeit_android.VIEW.Fragment.TimeFragment

import de.zenlario.hochzeit_android.FRAMEWORK.Extensions.compareVersionTo

class ContainerActivity : AppCompatActivity() {

    private val TAG = "MainActivity"
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var gestureDetector: GestureDetector
    private lateinit var infosFragment: InfosFragment
    private lateinit var timeFragment: TimeFragment
    private lateinit var musicFragment: MusicFragment
    private lateinit var picsFragment: PicsFragment
    private lateinit var sharedPrefs: SharedPreferences

    /**
     * Kept so the dialog's OK handler can dismiss it; it stays null until
     * showUpdateAvailableMessage runs.
     */
    private var userDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initialiseViewPager()
        initialiseTablayout()

        // On a first start this launches the intro and calls finish(), but onCreate still runs
        // every step below.
        showIntroOnFirstStart()

        // Must follow initialiseViewPager, since it attaches the touch listener to viewPager.
        setupGestureDetector()

        processConfig()
        checkUsername()
    }

    private fun processConfig() {
        val appConfig = AppConfigController.instance.config

        if (appConfig.showUpdateAvailableInfo) {
            // A missing version becomes the empty string, and any non-empty local version compares
            // greater than that, so no dialog is shown.
            val currentVersion = appConfig.currentAppVersion ?: ""

            val isNewerVersionAvailable = isNewerVersionAvailable(currentVersion)

            if (isNewerVersionAvailable) {
                showUpdateAvailableMessage(appConfig)
            }
        }
    }

    private fun isNewerVersionAvailable(newestVersion: String): Boolean {
        try {
            val packageInfo = packageManager.getPackageInfo(this.packageName, 0)
            val localVersion = packageInfo.versionName

            // The versions compare part by part as numbers: local "1.2" against newest "1.3" gives
            // a negative result and so true, equal versions give 0 and false, and "10.0" is above
            // "9.0".
            val result = localVersion.compareVersionTo(newestVersion)
            if (result < 0) {
                return true
            }
        } catch (e: Exception) {
            val stackTrace = e.stackTrace
            System.out.print(stackTrace)
        }
        return false
    }

    private fun showUpdateAvailableMessage(appConfig: AppConfig) {
        // The fallback texts apply only when the config leaves these fields null.
        val title = appConfig.updateAvailableTitle ?: "An update is avialable"
        val message = appConfig.updateAvailableMessage ?: "Please update to the newest version in the Google Play Store."

        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setNeutralButton("OK") { _, _ ->
                    try {
                        userDialog!!.dismiss()
                    } catch (exception: Exception) {
                    }
                }

        userDialog = alertDialogBuilder.create()
        userDialog!!.show()
    }

    private fun checkUsername() {

        val sharedPreferences = getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)
        val currentStoredUsername = sharedPreferences.getString("username", "")

        // An empty or missing username opens the name screen only after the first start; on a
        // first start the intro flow runs instead.
        if(currentStoredUsername == "" && !isFirstStart()) {
            showEnterUsernameActivity()
        }
    }

    private fun showEnterUsernameActivity() {
        val intent = Intent(this, IntroNameActivity::class.java)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_default, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // A null item is reported as unhandled.
        item ?: return false

        if (item.itemId == R.id.action_settings) {
            val intent = Intent(this, SettingsActivity::class.java)
            startActivity(intent)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun initialiseViewPager() {
        viewPager = findViewById(R.id.viewPager)
        // With at most four pages, a limit of four keeps every fragment alive while switching
        // tabs.
        viewPager.offscreenPageLimit = 4
        setupViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Re-applies the selected page without smooth scrolling.
                viewPager.setCurrentItem(position, false)
            }
        })
    }

    /**
     * Tabs appear in the order added: Infos, Zeitplan, Musik when sendMusicWishEnabled is true,
     * then Fotos. With the flag false the pager has three pages, and musicFragment is created but
     * never shown.
     */
    private fun setupViewPager(viewPager: ViewPager) {

        val config = AppConfigController.instance.config

        val adapter = ViewPagerAdapter(supportFragmentManager)
        infosFragment = InfosFragment()
        timeFragment = TimeFragment()
        musicFragment = MusicFragment()
        picsFragment = PicsFragment()

        adapter.addFragment(infosFragment, "Infos")
        adapter.addFragment(timeFragment, "Zeitplan")
        if (config.sendMusicWishEnabled) {
            adapter.addFragment(musicFragment, "Musik")
        }
        adapter.addFragment(picsFragment, "Fotos")

        viewPager.adapter = adapter
    }

    private fun initialiseTablayout() {
        tabLayout = findViewById(R.id.tabLayout)
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun showIntroOnFirstStart() {
        if (isFirstStart()) {
            showIntro()
        } else {
            sendLoginMetrc()
        }

    }

    /**
     * A missing "firstStart" key reads as true, so a fresh install counts as a first start. This
     * method also stores the prefs object in sharedPrefs.
     */
    private fun isFirstStart(): Boolean {
        sharedPrefs = getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)
        return sharedPrefs.getBoolean("firstStart", true)
    }

    private fun showIntro() {
        val intent = Intent(this, IntroExplanationActivity::class.java)
        startActivity(intent)
        // finish() removes this screen, so going back from the intro does not return here.
        finish()
    }

    private fun sendLoginMetrc() {
        val sharedPreferences = getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)
        val currentStoredUsername = sharedPreferences.getString("username", "")

        val event = CustomEvent("Login")
        // An unset username is sent as the empty string.
        event.putCustomAttribute("Username", currentStoredUsername)
        Answers.getInstance().logCustom(event)
    }

    /**
     * Gesture Stuff
     */

    private fun setupGestureDetector() {
        gestureDetector = GestureDetector(this, TapGestureHandler(this))
        viewPager.setOnTouchListener(touchListener)
    }

    /**
     * Initialised at construction, but gestureDetector is read only on a touch, after
     * setupGestureDetector has assigned it. The listener returns whatever the detector reports as
     * consumed.
     */
    private val touchListener = View.OnTouchListener { v, event ->
        gestureDetector.onTouchEvent(event)
    }
}
