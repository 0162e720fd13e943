/*
 * Runs Utilities.getLinks, DataManager's news and servers loaders, and INIFile against a local
 * LauncherServer that serves files from a temporary folder. The before-step stores url_core from a
 * system property, sets url_subreferal to "?s=1" and writes a full urls.json. Each test then
 * rewrites the served files with put. DataManager is expected to fall back to its cache when a
 * response is malformed, missing or the device is offline.
 */
package com.welrovan.core

import android.net.ConnectivityManager
import com.welrovan.core.utils.DataManager
import com.welrovan.core.utils.INIFile
import com.welrovan.core.utils.Utilities
import com.welrovan.stubs.LauncherServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** Links, the news and servers cache, and the settings file. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DataTest {
    /**
     * Gives each test its own folder, which the server serves.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: LauncherServer
    private lateinit var dir: File
    private val app get() = TestHost.app

    @Before
    fun start() {
        TestHost.resetUtilities()
        TestHost.wifi()
        dir = tmp.newFolder()
        // The server is started on the fresh folder before any file is written. Files written
        // later through put are served on the next request.
        server = TestHost.startServer(dir)
        // commit() writes synchronously, so the values are present before the first load reads
        // them.
        app.getSharedPreferences("galletix-settings", 0).edit()
            .putString("url_core", System.getProperty("url_core")).putString("url_subreferal", "?s=1").commit()
        put("urls.json", linksJson())
    }

    /**
     * Stops the server after each test, so the next test starts its own.
     */
    @After
    fun stop() = server.stop()

    private fun put(name: String, text: String) = File(dir, name).writeText(text)

    @Test
    fun linksWithMissingKey() {
        // A links file without URL_VK makes getLinks fail. A file without URL_API still loads and
        // leaves URLS.API empty.
        put("urls.json", linksJson("VK"))
        assertFalse(Utilities.getLinks(app))
        put("urls.json", linksJson("API"))
        assertTrue(Utilities.getLinks(app))
        // REFERAL is the server's base URL, then "/ref", then the url_subreferal preference
        // "?s=1".
        assertEquals(server.baseUrl() + "/ref?s=1", Utilities.URLS.REFERAL)
        assertEquals("", Utilities.URLS.API)
    }

    @Test
    fun cacheFallbacks() {
        // Each loader's result becomes a comparable pair: the news texts, and the servers as
        // "address/players".
        val seen = { DataManager.getNews(app).map { it.text } to DataManager.getServers(app).map { it.address + "/" + it.players } }
        // A news item without "image" is dropped, so only "a" remains.
        put("news.json", """{"news": [{"text": "a", "image": "i"}, {"text": "no image"}]}""")
        put("servers.json", """[{"address": "127.0.0.1:1", "players": 5, "maxplayers": 9, "gamemode": "", "api": "x", "code": ""}]""")
        assertEquals(listOf("a") to listOf("127.0.0.1:1/5"), seen())
        // the cache keeps the address and api only
        val cached = listOf("a") to listOf("127.0.0.1:1/0")
        put("news.json", """{"items": []}""")
        put("servers.json", """[{"address": "127.0.0.1:2", "api": "x"}]""")
        assertEquals(cached, seen())
        // Missing files give the same cached result.
        File(dir, "news.json").delete()
        File(dir, "servers.json").delete()
        assertEquals(cached, seen())
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The active network is given capabilities with no transport, which the loaders treat as
        // offline. The cache is still returned.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        assertEquals(cached, seen())
    }

    @Test
    fun iniRoundTrip() {
        // Picks any environment variable whose name uses only letters, digits and '_', so the
        // %name% expansion can be checked without assuming a particular variable.
        val (name, value) = System.getenv().entries.first { e -> e.key.all { it.isLetterOrDigit() || it == '_' } }
        val file = tmp.newFile("settings.ini")
        // The file mixes lower-case sections, a mixed-case key, comments, a blank line and a
        // non-numeric fps.
        file.writeText("# top\n[client]\n# who\nname = Old\n\n[gui]\nPath = a%$name%b\nfps = x\n")
        val ini = INIFile(file.path)
        // Lookups ignore the case of sections and keys, and %name% is replaced by the variable's
        // value on read.
        assertEquals("a${value}b", ini.getStringProperty("GUI", "path"))
        // A value that is not a number reads as Int.MAX_VALUE.
        assertEquals(Int.MAX_VALUE, ini.getIntegerProperty("gui", "fps"))
        ini.setStringProperty("client", "name", "New", null)
        // Setting a key in the missing section "debug" creates that section, with "# added" as the
        // key's comment.
        ini.setIntegerProperty("debug", "level", 2, "# added")
        ini.save()
        val text = file.readText()
        // save() writes CRLF line endings, keeps comments and order, and writes Path back
        // unexpanded as a%name%b.
        assertTrue(text, text.contains("# top\r\n[client]\r\n# who\r\nname = New\r\n") && text.contains("Path = a%$name%b"))
        val again = INIFile(file.path)
        assertEquals("New", again.getStringProperty("client", "name"))
        assertEquals(2, again.getIntegerProperty("debug", "level"))
        assertTrue(text.contains("# added\r\nlevel = 2"))
    }
}
