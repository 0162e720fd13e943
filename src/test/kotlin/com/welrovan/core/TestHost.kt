/*
 * Sets up and resets what the Robolectric tests share: the application from the runtime
 * environment, a loopback launcher server that the url_core system property points at, a Wi-Fi
 * network and granted permissions on the shadowed system services, and the static state in
 * Utilities. idleUntil is the wait loop: it drives the main looper by hand, so work posted to the
 * main thread runs while the test polls its condition.
 */
package com.welrovan.core

import android.Manifest
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.welrovan.core.utils.Utilities
import com.welrovan.stubs.LauncherServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** What the tests and the start command do as the launcher's host and user. */
object TestHost {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the launcher-server stand-in over [data] and points the `url_core` setting at it. */
    fun startServer(data: File): LauncherServer {
        val server = LauncherServer(data)
        System.setProperty("url_core", server.start() + "/urls.json")
        return server
    }

    /** A connected Wi-Fi network, as Utilities.isNetworkAvailable reads it. */
    fun wifi() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Wi-Fi is attached to whichever network the shadow reports as active.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Passing any permissions replaces the default pair instead of adding to it.
     */
    fun grant(vararg permissions: String = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
        shadowOf(app).grantPermissions(*permissions)
    }

    /** Runs the main looper until [done] holds or [millis] pass; returns whether it holds. */
    fun idleUntil(millis: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // Idling first lets callbacks posted from background threads run before done is
            // checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        // A last check after the deadline; with millis 0 the loop never runs and only this check
        // decides.
        return done()
    }

    /** Utilities keeps the launcher's state in statics, which outlive one test in the sandbox. */
    fun resetUtilities() {
        with(Utilities.URLS) {
            FILES = ""; CACHE = ""; FILES_HASHES = ""; EXTRA_MATERIALS = ""; EXTRA_MATERIALS_HASHES = ""
            VERSIONS = ""; GAME_SETTINGS = ""; NEWS = ""; SERVERS = ""; LAUNCHER = ""; RC_LAUNCHER = ""
            REFERAL = ""; API = ""
        }
        Utilities.VERSIONS.LOCAL.GAME = Int.MAX_VALUE
        Utilities.VERSIONS.SERVER.GAME = Int.MAX_VALUE
        Utilities.VERSIONS.SERVER.LAUNCHER = ""
        Utilities.VERSIONS.SERVER.RC_LAUNCHER = ""
        Utilities.FILES.clear()
        Utilities.EXTRA_MATERIALS.clear()
        Utilities.CURRENT_FILES_INDEX = 0
        Utilities.CURRENT_EXTRA_MATERIALS_INDEX = 0
        Utilities.IS_AUDIO_RECORDING_REQUESTED = false
        Utilities.IS_CANCEL_UPDATE_CLIENT = false
        Utilities.SERVERS = listOf()
        Utilities.NEWS = listOf()
    }
}
