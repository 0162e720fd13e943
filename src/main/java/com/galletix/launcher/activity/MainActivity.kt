/*
 * Hosts the launcher's four tabs in a ViewPager tied to a bottom navigation bar, and starts a
 * client install when the game's settings.ini has no client name. onCreate builds the layout,
 * wires the tabs through setupViewPager, then checks the ini. The install flow returns through
 * onActivityResult under Utilities.installRequestCode. On success it records the client version in
 * vrs.json beside the game's files and deletes the downloaded client.apk. Either way it shows a
 * centered toast. Tab taps and page swipes update each other, so the bar and the pager stay in
 * sync.
 */
package com.galletix.launcher.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galletix.launcher.R
import com.galletix.launcher.ui.donate.DonateFragment
import com.galletix.launcher.ui.news.NewsFragment
import com.galletix.launcher.ui.play.PlayFragment
import com.galletix.launcher.ui.settings.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.launcher.common.ActivityHelpers
import app.launcher.common.Utilities
import app.launcher.common.ui.ViewPagerAdapter
import app.launcher.common.ui.install.ClientInstaller
import org.json.JSONObject
import java.io.File

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in setupViewPager; being lateinit, reading it before onCreate has run throws.
     */
    lateinit var viewPagerAdapter: ViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the path of this settings.ini in the game's external data folder is used; the file
        // itself is read later by SettingsReader.
        val sIniFileObj = File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.gtabh/files/SAMP/settings.ini")
        setContentView(R.layout.activity_main)
        ActivityHelpers.setup(this)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navPager: ViewPager = findViewById(R.id.nav_pager)

        setupViewPager(navView, navPager)

        // A null or blank "name" value in the "client" section is taken as no client installed,
        // and the installer is started with a null second argument.
        if(Utilities.SettingsReader(this, sIniFileObj.path).getStringProperty("client", "name").isNullOrBlank()){
            ClientInstaller().install(this, null)
        }
    }

    private fun hideSoftKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * Page order here must match the menu indices used below: news 0, play 1, donate 2, settings
     * 3; reordering one without the other makes taps and swipes select the wrong page.
     */
    fun setupViewPager(navView: BottomNavigationView, navPager: ViewPager) {
        // With this behavior, only the visible page reaches RESUMED; the other pages are held at
        // STARTED.
        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        val fragments = mutableListOf<Fragment>()
        fragments.add(NewsFragment())
        fragments.add(PlayFragment())
        fragments.add(DonateFragment())
        fragments.add(SettingsFragment())

        viewPagerAdapter.fragments = fragments
        // With four fragments the limit is 3, so every page stays attached and keeps its state
        // while the user swipes.
        navPager.offscreenPageLimit = fragments.size - 1
        navPager.adapter = viewPagerAdapter
        navView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                hideSoftKeyboard()
                when (item.itemId) {
                    R.id.navigation_news -> navPager.setCurrentItem(0, true)
                    R.id.navigation_play -> navPager.setCurrentItem(1, true)
                    R.id.navigation_donate -> navPager.setCurrentItem(2, true)
                    R.id.navigation_settings -> navPager.setCurrentItem(3, true)
                }

                // Returning true lets the bar mark the tapped item as selected.
                return true
            }
        })
        navPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                hideSoftKeyboard()
                // getItem(position) relies on the menu items being in the same order as the pages.
                navView.menu.getItem(position).isChecked = true
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes skip this block and go only to super.
        if (requestCode == Utilities.installRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Creates the game's files folder if it is missing, so vrs.json can be
                    // written.
                    val vrsFolder = File(Environment.getExternalStorageDirectory(), "Android/data/com.rockstargames.gtabh/files")
                    if (!vrsFolder.exists()){
                        vrsFolder.mkdirs()
                    }

                    val versionFile = File(vrsFolder, "vrs.json")
                    // For an existing vrs.json, this overwrites "client" with the server's client
                    // version and drops "testclient"; all other keys are kept.
                    if (versionFile.exists()){
                        val jsonData = JSONObject(versionFile.readText())
                        jsonData.put("client", Utilities.VERSIONS.SERVER.CLIENT)
                        jsonData.remove("testclient")
                        val dataToWrite = jsonData.toString()

                        versionFile.writeText(dataToWrite)
                    }
                    else{
                        val jsonData = JSONObject()
                        jsonData.put("client", Utilities.VERSIONS.SERVER.CLIENT)
                        val dataToWrite = jsonData.toString()

                        versionFile.writeText(dataToWrite)
                    }
                }
                catch (ex: Exception){
                    Utilities.log(this, 'e', ex.toString())
                }
                // The downloaded installer package in this app's external files folder is removed
                // once the install succeeds.
                val apkFile = File(getExternalFilesDir(null), "client.apk")
                if (apkFile.exists()){
                    apkFile.delete()
                }
                val installedToast = Toast.makeText(this, "Клиент был успешно установлен! Теперь вы можете начать играть.", Toast.LENGTH_LONG)
                installedToast.setGravity(Gravity.CENTER, 0, 0)
                installedToast.show()
            } else {
                val notInstalledToast = Toast.makeText(this, "Клиент не был установлен! Повторите попытку", Toast.LENGTH_LONG)
                notInstalledToast.setGravity(Gravity.CENTER, 0, 0)
                notInstalledToast.show()
            }
        }

        // Called for every request code, so results meant for fragments are still dispatched.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
