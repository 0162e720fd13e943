/*
 * Keeps one MainActivity per test whose link address is port 9 on localhost, then calls
 * startupCheck and connectToServer directly after setting Utilities' versions, file lists and
 * preferences by hand. Each startupCheck offers at most one confirmation by starting
 * ConfirmationActivity, so changing the state one condition at a time reveals the order of the
 * checks. The last test times the main thread against a slow real HTTP server and counts timer
 * threads to see the server refresh stop.
 */
package com.welrovan.core

import android.Manifest
import android.os.Environment
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.welrovan.core.ui.activities.main.MainActivity
import com.welrovan.core.ui.activities.main.Server
import com.welrovan.core.ui.activities.main.startupCheck
import com.welrovan.core.ui.popups.confirmation.ConfirmationType
import com.welrovan.core.ui.popups.confirmation.ConfirmationType.REQUEST_INSTALL_GAME
import com.welrovan.core.ui.popups.confirmation.ConfirmationType.REQUEST_RECORD_AUDIO
import com.welrovan.core.ui.popups.confirmation.ConfirmationType.REQUEST_UPDATE_EXTRA_MATERIALS
import com.welrovan.core.ui.popups.confirmation.ConfirmationType.REQUEST_UPDATE_FILES
import com.welrovan.core.ui.popups.confirmation.ConfirmationType.REQUEST_UPDATE_GAME
import com.welrovan.core.ui.popups.confirmation.ConfirmationType.REQUEST_UPDATE_LAUNCHER
import com.welrovan.core.utils.INIFile
import com.welrovan.core.utils.Utilities
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/** startupCheck's order and the launcher build-stamp rule; connectToServer's checks. No server: links fail. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StartupRulesTest {
    private lateinit var a: MainActivity
    private val prefs get() = TestHost.app.getSharedPreferences("galletix-settings", 0)
    private val game get() = File(Environment.getExternalStorageDirectory(), "Барвиха")

    @Before
    fun start() {
        TestHost.resetUtilities()
        TestHost.wifi()
        TestHost.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        System.setProperty("url_core", "http://127.0.0.1:9/urls.json")
        game.mkdirs()
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(TestHost.idleUntil { a.binding.play.isEnabled })
    }

    /** What one startupCheck offers: the confirmation and its force_update. */
    private fun check(): Pair<ConfirmationType?, Boolean> {
        // Toasts are cleared first, so a later assertion sees only this check's message.
        ShadowToast.reset()
        // runBlocking waits for the suspend call; idling the main looper then runs whatever it
        // posted, so the started intent exists before it is read.
        runBlocking { a.startupCheck(prefs) }
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(a).nextStartedActivity
        // The ordinal extra is mapped back to its enum. With no intent the result is null, and
        // force_update counts only when it is present and true.
        return intent?.let { ConfirmationType.values()[it.getIntExtra("confirmation_type", -1)] } to (intent?.getBooleanExtra("force_update", false) == true)
    }

    @Test
    fun startupCheckOrderAndLauncherStamp() {
        // Without texdb/player.img the game is treated as not installed, and that is offered
        // before anything else.
        assertEquals(REQUEST_INSTALL_GAME to false, check())
        File(game, "texdb").mkdirs()
        File(game, "texdb/player.img").writeText("")
        Utilities.VERSIONS.LOCAL.GAME = 2
        Utilities.VERSIONS.SERVER.GAME = 3
        Utilities.VERSIONS.SERVER.LAUNCHER = "0.1.44-bh-build25.12.310446"
        Utilities.VERSIONS.SERVER.RC_LAUNCHER = "0.1.44-bh-build26.01.010000"
        Utilities.FILES.add(Utilities.UFile("f", "u"))
        Utilities.EXTRA_MATERIALS.add(Utilities.UFile("e", "u"))
        // Local game version 2 below server version 3 comes next, ahead of the pending file and
        // extra-material lists.
        assertEquals(REQUEST_UPDATE_GAME to false, check())
        Utilities.VERSIONS.LOCAL.GAME = 3
        assertEquals(REQUEST_UPDATE_FILES to false, check())
        Utilities.FILES.clear()
        // extra materials are offered only when switched on; the newer stable build forces the update
        assertEquals(REQUEST_UPDATE_LAUNCHER to true, check())
        prefs.edit().putBoolean("extra_materials", true).commit()
        // With extra_materials on and EXTRA_MATERIALS non-empty, that update is offered before the
        // launcher update.
        assertEquals(REQUEST_UPDATE_EXTRA_MATERIALS to false, check())
        Utilities.EXTRA_MATERIALS.clear()
        Utilities.VERSIONS.SERVER.LAUNCHER = THIS_BUILD
        // Setting the stable build to THIS_BUILD removes force_update, but a launcher update is
        // still offered.
        assertEquals(REQUEST_UPDATE_LAUNCHER to false, check())
        Utilities.IS_CANCEL_UPDATE_CLIENT = true
        // IS_CANCEL_UPDATE_CLIENT skips the launcher offer, which leaves the record-audio
        // permission request.
        assertEquals(REQUEST_RECORD_AUDIO to false, check())
        Utilities.VERSIONS.SERVER.LAUNCHER = "0.1.43-bh-buildxx.yy.zzzzzz"
        // This build string ends in letters instead of digits; the launcher step then shows a
        // toast and the check moves on.
        assertEquals(REQUEST_RECORD_AUDIO to false, check())
        assertEquals("Не удалось получить последнюю версию лаунчера.", ShadowToast.getTextOfLatestToast())
        TestHost.grant(Manifest.permission.RECORD_AUDIO)
        // With audio granted nothing is offered, and the failed server-info fetch is reported by a
        // toast.
        assertEquals(null to false, check())
        assertEquals("Не удалось получить информацию о сервере, перезапустите лаунчер для повторной попытки.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun connectChecks() {
        fun connect(address: String): String? {
            ShadowToast.reset()
            Utilities.connectToServer(a, Server(address, 0, 0, "", "", ""))
            // Waits up to 5000 ms for either a toast or a started activity, whichever comes first.
            TestHost.idleUntil(5000) { ShadowToast.getTextOfLatestToast() != null || shadowOf(a).peekNextStartedActivity() != null }
            return ShadowToast.getTextOfLatestToast()
        }
        // A missing name in settings.ini is reported before the address is looked at.
        assertEquals("Введите Ваш никнейм", connect("127.0.0.1:7777"))
        INIFile("$game/SAMP/settings.ini").apply { setStringProperty("client", "name", "Player", null) }.save()
        assertEquals("Введите корректный IP-адрес (ip:port)", connect("127.0.0.1"))
        // An address without a port, or with a non-numeric port, is rejected with the same toast.
        assertEquals("Введите корректный IP-адрес (ip:port)", connect("127.0.0.1:port"))
        // a UUID file kept from before is used again
        File(game, "com.google.android.gms").writeText("kept-uuid")
        connect("127.0.0.1:7777")
        // The UUID stored in the game folder's com.google.android.gms file is sent as the uuid
        // extra.
        assertEquals("kept-uuid", shadowOf(a).nextStartedActivity.getStringExtra("uuid"))
    }

    /** A slow links server does not hold the main thread; destroying the screen stops its 60 s server refresh. */
    @Test
    fun slowLinksLeaveTheMainThreadFreeAndDestroyStopsTheRefresh() {
        val arrived = AtomicLong()
        val release = CountDownLatch(1)
        // Port 0 lets the OS pick a free port. The handler stamps the first arrival, holds the
        // reply for up to 10 s on the latch, then answers 404.
        val slow = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { arrived.compareAndSet(0, System.nanoTime()); release.await(10, TimeUnit.SECONDS); it.sendResponseHeaders(404, -1); it.close() }
            executor = Executors.newCachedThreadPool()
            start()
        }
        // Counts live threads by name, so timers left over from other tests are taken as the
        // baseline.
        fun refreshTimers() = Thread.getAllStackTraces().keys.count { it.name == "update_servers_data_timer" }
        val timers = refreshTimers()
        try {
            System.setProperty("url_core", "http://127.0.0.1:${slow.address.port}/urls.json")
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            assertTrue(TestHost.idleUntil { arrived.get() != 0L })
            // If the links request blocked the main thread, this thread would stay stuck in setup
            // or idling until the 10 s latch timeout, so the gap would be about 10 s; under 3000
            // ms means the main thread stayed free.
            val heldMillis = (System.nanoTime() - arrived.get()) / 1_000_000
            release.countDown()
            assertTrue("main thread held $heldMillis ms by the links request", heldMillis < 3000)
            assertEquals(timers + 1, refreshTimers())
            screen.pause().stop().destroy()
            assertTrue(TestHost.idleUntil(5000) { refreshTimers() == timers })
        } finally {
            // Counting down a second time is harmless and unblocks the handler if an assertion
            // failed first; stop(0) closes the server without waiting.
            release.countDown()
            slow.stop(0)
        }
    }
}
