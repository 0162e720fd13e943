/*
 * Runs MainActivity's main-screen jobs against a local LauncherServer. These jobs are startup
 * loading, the nickname field, Play, a custom-address gesture and the repeated unique_launch post.
 * The before-step writes links, versions equal to THIS_BUILD, three news items whose second image
 * is not served, and nine servers with known player counts. started() takes the next launched
 * activity. installed() puts a complete game folder in place and grants permissions. The file also
 * defines THIS_BUILD and linksJson, which DataTest and InstallUpdateTest use.
 */
package com.welrovan.core

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.client.core.GTASA
import com.client.core.R
import com.welrovan.core.ui.activities.main.MainActivity
import com.welrovan.core.ui.popups.confirmation.ConfirmationActivity
import com.welrovan.core.ui.popups.confirmation.ConfirmationType
import com.welrovan.core.utils.INIFile
import com.welrovan.core.utils.Utilities
import com.welrovan.stubs.LauncherServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Written as both the launcher and rc_launcher build in versions.json here and in
 * InstallUpdateTest.
 */
internal const val THIS_BUILD = "0.1.43-bh-build25.12.310445"

/** The core links JSON with every key but [omit], each pointing into the stand-in's folder. */
internal fun linksJson(vararg omit: String) = ("CACHE=/cache.zip FILES_HASHES=/files.json FILES=/files EXTRA_MATERIALS_HASHES=/extra.json " +
    "EXTRA_MATERIALS=/extra VERSIONS=/versions.json GAME_SETTINGS=/gta_sa.set NEWS=/news.json SERVERS=/servers.json VK=/vk " +
    "LAUNCHER=/launcher.zip RC_LAUNCHER=/rc.zip REFERAL=/ref API=").split(" ").map { it.split("=") }
    .filter { it[0] !in omit }.joinToString(",", "{", "}") { "\"URL_${it[0]}\": \"@BASE@${it[1]}\"" }

/** The main screen's jobs as the user runs them, against the launcher-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MainScreenTest {
    /**
     * Gives each test a fresh folder to serve.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: LauncherServer
    /**
     * A getter, so each use reads the app's current preferences.
     */
    private val prefs get() = TestHost.app.getSharedPreferences("galletix-settings", 0)
    /**
     * The game folder on external storage, the same one that ManagersTest's game() builds.
     */
    private val game get() = File(Environment.getExternalStorageDirectory(), "Барвиха")

    /** Links, versions, three news (the second image missing), nine servers and empty hash trees. */
    @Before
    fun serve() {
        // Statics and network state are reset before the server and files are set up.
        TestHost.resetUtilities()
        TestHost.wifi()
        val dir = tmp.newFolder()
        File(dir, "img").mkdir()
        // Only images 1 and 3 exist, so news 2's image URL finds nothing.
        for (n in listOf(1, 3)) ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", File(dir, "img/$n.png"))
        // Server i listens on port 7777 + i and has i + 1 players, so all nine give 1 + ... + 9 =
        // 45 online. Only server 0's gamemode ends in " X3".
        mapOf("urls.json" to linksJson(), "files.json" to "[]", "extra.json" to "[]",
            "versions.json" to """{"game": 3, "launcher": "$THIS_BUILD", "rc_launcher": "$THIS_BUILD"}""",
            "news.json" to (1..3).joinToString(",", """{"news": [""", "]}") { """{"text": "$it", "image": "@BASE@/img/$it.png"}""" },
            "servers.json" to (0..8).joinToString(",", "[", "]") {
                """{"address": "127.0.0.1:${7777 + it}", "players": ${it + 1}, "maxplayers": 1000, "gamemode": "RP${if (it == 0) " X3" else ""}", "api": "@BASE@/api/$it", "code": "ru"}"""
            }).forEach { (name, text) -> File(dir, name).writeText(text) }
        // The server starts after every file is written.
        server = TestHost.startServer(dir)
        // The SAMP folder must exist for settings.ini to be written there.
        File(game, "SAMP").mkdirs()
    }

    @After
    fun stop() = server.stop()

    /**
     * Idles until an activity start is recorded and takes it. The start is consumed, so the next
     * call waits for a newer one.
     */
    private fun started(a: MainActivity): Intent {
        var intent: Intent? = null
        assertTrue(TestHost.idleUntil { shadowOf(a).nextStartedActivity?.also { intent = it } != null })
        return intent!!
    }

    /**
     * Puts a complete install in place: a game file, vrs.json with game 3 to match the server, and
     * settings.ini. Storage permission is then granted.
     */
    private fun installed() {
        File(game, "texdb").mkdirs()
        File(game, "texdb/player.img").writeText("img")
        File(game, "vrs.json").writeText("""{"game": 3}""")
        File(game, "SAMP/settings.ini").writeText("[client]\nname = Player\n")
        TestHost.grant()
    }

    @Test
    fun start() {
        // server_number 2 selects the third server. resume_type 1 leaves a job pending for
        // startup.
        prefs.edit().putInt("server_number", 2).putInt("resume_type", 1).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        val b = a.binding
        // Idles until startup ends, with total online 45 and the default promocode "BASE".
        assertTrue(TestHost.idleUntil { b.statusBar.visibility == View.GONE && b.play.isEnabled && b.totalOnline.text == "45" && b.promocode.text == "BASE" &&
            b.mainNews.hasOnClickListeners() && b.lastNewsTwo.hasOnClickListeners() })
        assertFalse(prefs.getBoolean("is_first_startup", true))
        assertEquals(3, Utilities.VERSIONS.SERVER.GAME)
        // The selected server has 2 + 1 = 3 players.
        assertEquals("3", b.serverOnline.text.toString())
        assertEquals(View.VISIBLE, b.donatex.visibility)
        assertEquals(R.drawable.donatex3, shadowOf(b.donatex.drawable).createdFromResId)
        // The middle news item, whose image is missing, gets no click listener. Its view still
        // holds a drawable.
        assertEquals(listOf(true, false, true), listOf(b.mainNews, b.lastNewsOne, b.lastNewsTwo).map { it.hasOnClickListeners() })
        assertTrue(b.lastNewsOne.drawable != null)
        assertTrue(server.requests().contains("GET /files.json"))
        // the pending files download resumes, and asks for the storage permission first
        assertEquals(ConfirmationType.REQUEST_WRITE_EXTERNAL_STORAGE.ordinal, started(a).getIntExtra("confirmation_type", -1))

        // the first resume with the permission takes the promocode from the newest BARVIXA apk, once
        TestHost.grant()
        // Each APK is named "BARVIXA-<code><4 chars>.apk". The newest by modification time,
        // BARVIXA-NEW0002.apk, yields "NEW".
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        File(downloads, "BARVIXA-OLD0001.apk").apply { writeText("") }.setLastModified(1_000_000)
        File(downloads, "BARVIXA-NEW0002.apk").apply { writeText("") }.setLastModified(2_000_000)
        controller.pause().resume()
        assertEquals("NEW", prefs.getString("promocode", null))
        assertEquals("NEW", b.promocode.text.toString())
        // A newer APK after the first pick is ignored, because the promocode is taken only once.
        File(downloads, "BARVIXA-LATE0003.apk").apply { writeText("") }.setLastModified(3_000_000)
        controller.pause().resume()
        assertEquals("NEW", prefs.getString("promocode", null))
    }

    @Test
    fun nickname() {
        TestHost.grant()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // "Ab1c_d!" loses the digit and '!', leaving "Abc_d". The filtered name reaches
        // settings.ini and the preferences.
        a.binding.nickname.setText("Ab1c_d!")
        assertEquals("Abc_d", a.binding.nickname.text.toString())
        assertEquals("Abc_d", INIFile("$game/SAMP/settings.ini").getStringProperty("client", "name"))
        assertEquals("Abc_d", prefs.getString("nickname", null))

        // Without write permission, the field is cleared and the storage permission popup opens.
        shadowOf(TestHost.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.binding.nickname.setText("Zed")
        assertEquals("", a.binding.nickname.text.toString())
        val intent = started(a)
        assertEquals(ConfirmationActivity::class.java.name, intent.component?.className)
        assertEquals(ConfirmationType.REQUEST_WRITE_EXTERNAL_STORAGE.ordinal, intent.getIntExtra("confirmation_type", -1))
    }

    @Test
    fun play() {
        installed()
        // server_number 4 gives port 7777 + 4 = 7781 and the API path /api/4.
        prefs.edit().putInt("server_number", 4).putString("promocode", "PROMO").commit()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(TestHost.idleUntil { a.binding.play.isEnabled && Utilities.SERVERS.size == 9 })
        a.binding.play.performClick()
        val intent = started(a)
        assertEquals(GTASA::class.java.name, intent.component?.className)
        assertEquals("127.0.0.1", intent.getStringExtra("address"))
        assertEquals(7781, intent.getIntExtra("port", 0))
        assertEquals("PROMO", intent.getStringExtra("promocode"))
        // The uuid extra is the content of the file com.google.android.gms in the game folder.
        assertEquals(File(game, "com.google.android.gms").readText(), intent.getStringExtra("uuid"))
        // api_url is the server's base URL, not the per-server api path.
        assertEquals(server.baseUrl(), intent.getStringExtra("api_url"))
        assertEquals(300, intent.getIntExtra("launcher_version", 0))
        // Play also requests the chosen server's api URL and finishes the activity.
        assertTrue(TestHost.idleUntil { server.requests().contains("GET /api/4") })
        assertTrue(a.isFinishing)
    }

    @Test
    fun customConnect() {
        installed()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Draws a full circle of radius 150 around (300, 300): 49 events 10 ms apart, from angle 0
        // back to 2π, with down first and up last.
        val t = SystemClock.uptimeMillis()
        for (i in 0..48) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 48) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            val r = 2 * PI * i / 48
            a.binding.gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 300 + 150 * cos(r).toFloat(), 300 + 150 * sin(r).toFloat(), 0))
        }
        // Two seconds of looper time let the gesture be recognised and the dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.ip)!!.setText("127.0.0.1:7000")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val intent = started(a)
        assertEquals("127.0.0.1", intent.getStringExtra("address"))
        assertEquals(7000, intent.getIntExtra("port", 0))
        assertEquals("127.0.0.1:7000", prefs.getString("ip", null))
    }

    @Test
    fun uniqueLaunch() {
        TestHost.grant()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(TestHost.idleUntil { controller.get().binding.play.isEnabled })
        // Counts POST unique_launch requests and checks that each logged body carries the
        // promocode "BASE".
        val posts = { server.requests().filter { it.startsWith("POST /api/v1/unique_launch ") }
            .onEach { assertEquals("BASE", JSONObject(it.substringAfter("unique_launch ")).getString("promocode")) }.size }
        val before = posts()
        // A resume sends one post. A second follows, measured more than 800 ms after the first was
        // seen.
        controller.pause().resume()
        assertTrue(TestHost.idleUntil { posts() == before + 1 })
        val first = System.currentTimeMillis()
        assertTrue(TestHost.idleUntil { posts() == before + 2 })
        assertTrue(System.currentTimeMillis() - first > 800)
    }
}
