/*
 * Drives one MainActivity through a full install against a local LauncherServer. The served folder
 * holds links, versions, hash trees, per-file zips, a launcher zip and a cache.zip that is broken
 * at first. Each choice is made by clicking Install in a separate ConfirmationActivity while
 * MainActivity is paused. Resuming MainActivity then starts the work, and the test idles the
 * looper until the views and preferences show the end state. A TextWatcher keeps every progress
 * line, because later lines overwrite earlier ones.
 */
package com.welrovan.core

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.client.core.R
import com.welrovan.core.ui.activities.main.MainActivity
import com.welrovan.core.ui.popups.confirmation.ConfirmationActivity
import com.welrovan.core.ui.popups.confirmation.ConfirmationType
import org.json.JSONObject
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
import java.io.File

/** Install and update: Install in a confirmation, then MainActivity's resume downloads and unpacks; Retry after a failure. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class InstallUpdateTest {
    /**
     * Its root is the folder the server serves.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun reset() = TestHost.resetUtilities()

    @Test
    fun installGameFilesExtrasAndLauncher() {
        val data = tmp.root
        val links = mapOf("CACHE" to "cache.zip", "FILES_HASHES" to "files.json", "FILES" to "files", "EXTRA_MATERIALS_HASHES" to "extra.json",
            "EXTRA_MATERIALS" to "extra", "VERSIONS" to "versions.json", "GAME_SETTINGS" to "gta_sa.set", "NEWS" to "news.json",
            "SERVERS" to "servers.json", "VK" to "vk", "LAUNCHER" to "launcher.zip", "RC_LAUNCHER" to "rc.zip", "REFERAL" to "referal")
        File(data, "urls.json").writeText(links.entries.joinToString(",", "{", "}") { "\"URL_${it.key}\": \"@BASE@/${it.value}\"" })
        // The server reports game version 5, and both launcher builds equal THIS_BUILD.
        File(data, "versions.json").writeText("""{"game": 5, "launcher": "0.1.43-bh-build25.12.310445", "rc_launcher": "0.1.43-bh-build25.12.310445"}""")
        // keep.txt's hash matches the cache archive's content, so it is not fetched again.
        // player.img's hash is that of "new" while the archive holds "old", so the per-file zip is
        // fetched.
        File(data, "files.json").writeText("""[{"name": "keep.txt", "hash": "${md5("keep")}"}, {"name": "texdb", "data": [{"name": "player.img", "hash": "${md5("new")}"}]}]""")
        zip(File(data, "files/texdb/player.img.zip"), "player.img" to "new")
        File(data, "extra.json").writeText("""[{"name": "texdb", "data": [{"name": "hd.img", "hash": "${md5("hd")}"}]}]""")
        zip(File(data, "extra/texdb/hd.img.zip"), "hd.img" to "hd")
        zip(File(data, "launcher.zip"), "launcher.apk" to "apk")
        // The file is not a zip, so the first unpack fails.
        File(data, "cache.zip").writeText("broken")
        // A leftover file sits in the game folder before the install. It is later asserted gone.
        game("old.txt").apply { parentFile.mkdirs() }.writeText("old")
        val server = TestHost.startServer(data)
        try {
            TestHost.wifi()
            TestHost.grant()
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = controller.get()
            val b = main.binding
            val prefs = main.getSharedPreferences("galletix-settings", 0)
            val shown = mutableListOf<String>()
            // Every text set on the progress view is recorded, in order.
            b.progressText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) { shown += s.toString() }
            })
            // Waits for the startup integrity check, so its status text does not race the steps
            // below.
            assertTrue(main.started() && b.play.isEnabled)
            /** The user presses the popup's Install and comes back to the main screen. */
            fun install(intent: Intent) {
                // The pause and resume around the click let MainActivity's onResume pick up the
                // choice the popup just stored.
                controller.pause()
                Robolectric.buildActivity(ConfirmationActivity::class.java, intent).setup().get().findViewById<View>(R.id.positive).performClick()
                controller.resume()
            }
            // Builds the confirmation intent as MainActivity does, with the type's ordinal.
            fun popup(type: ConfirmationType) = Intent(main, ConfirmationActivity::class.java).putExtra("confirmation_type", type.ordinal)

            // Play offers the install; the server's archive is broken, so unpacking fails and Retry shows.
            b.play.performClick()
            // Play starts a confirmation, and the test idles until the start is recorded.
            assertTrue(TestHost.idleUntil { shadowOf(main).peekNextStartedActivity() != null })
            install(shadowOf(main).nextStartedActivity)
            // After the failed unpack, Retry is shown and Play is hidden.
            assertTrue(TestHost.idleUntil { b.retry.visibility == View.VISIBLE })
            assertEquals(View.GONE, b.play.visibility)

            // The server's archive is mended: Retry downloads it again, unpacks it, then updates the changed files.
            zip(File(data, "cache.zip"), "keep.txt" to "keep", "texdb/player.img" to "old")
            b.retry.performClick()
            // resume_type reads Int.MAX_VALUE once the whole chain is done, and the status bar is
            // hidden.
            assertTrue(TestHost.idleUntil { game("texdb/player.img").textOrNull() == "new" && prefs.getInt("resume_type", 0) == Int.MAX_VALUE && b.statusBar.visibility == View.GONE })
            assertEquals(View.VISIBLE, b.play.visibility)
            // The leftover file is gone, and the per-file zip is deleted after it is unpacked.
            assertFalse(game("old.txt").exists() || game("texdb/player.img.zip").exists())
            // vrs.json records the server's game version, 5.
            assertEquals(5, JSONObject(game("vrs.json").readText()).getInt("game"))
            // Only the changed file is checked with HEAD. keep.txt is not.
            assertTrue(server.requests().contains("HEAD /files/texdb/player.img.zip"))
            assertFalse(server.requests().contains("HEAD /files/keep.txt.zip"))
            // The counter "(0 / 1)" comes from the single changed file.
            assertTrue(shown.containsAll(listOf("Идёт подготовка к распаковке...", "Загружается игра (build 5) 100%", "Распаковываются файлы (0 / 1) 100%")))

            install(popup(ConfirmationType.REQUEST_UPDATE_EXTRA_MATERIALS))
            assertTrue(TestHost.idleUntil { game("texdb/hd.img").textOrNull() == "hd" && prefs.getInt("resume_type", 0) == Int.MAX_VALUE && b.statusBar.visibility == View.GONE })

            // A forced launcher update takes the stable build (there is no rc archive) and ends in the install popup.
            install(popup(ConfirmationType.REQUEST_UPDATE_LAUNCHER).putExtra("force_update", true))
            assertTrue(TestHost.idleUntil { shadowOf(main).peekNextStartedActivity() != null })
            val next = shadowOf(main).nextStartedActivity
            // The chain ends by opening the launcher install popup. launcher.apk is unpacked into
            // the external files dir, which matches the launcher.apk path in the provider URI that
            // ConfirmationTest checks.
            assertEquals(ConfirmationType.REQUEST_INSTALL_LAUNCHER.ordinal, next.getIntExtra("confirmation_type", -1))
            assertEquals("apk", File(main.getExternalFilesDir(null), "launcher.apk").textOrNull())
            assertEquals(View.GONE, b.retry.visibility)
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop()
        }
    }
}
