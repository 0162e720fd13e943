/*
 * Holds helpers shared by the test classes: zip writing, MD5 hex, game-folder paths, reading a
 * file or null, waiting for MainActivity's start, and running a manager task. The tests check
 * Updater's hash comparison, DecompressManager's unpacking and DownloadManager's HEAD check,
 * resume and replacement. Managers need MainActivity because they write into its progress view, so
 * host() builds one and waits until its own start has settled.
 */
package com.welrovan.core

import android.os.Environment
import android.view.View
import android.widget.TextView
import com.client.core.R
import com.sun.net.httpserver.HttpServer
import com.welrovan.core.ui.activities.main.MainActivity
import com.welrovan.core.utils.CoroutineAsyncTask
import com.welrovan.core.utils.DecompressManager
import com.welrovan.core.utils.DownloadManager
import com.welrovan.core.utils.Utilities
import com.welrovan.core.utils.Utilities.URLS
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.annotation.LooperMode
import java.io.File
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

/** Writes a zip of name → text entries. */
internal fun zip(file: File, vararg entries: Pair<String, String>): File {
    // Parent folders are created, so nested paths such as files/texdb/player.img.zip can be
    // written.
    file.parentFile.mkdirs()
    // use() closes the stream, which finishes the zip's central directory.
    ZipOutputStream(file.outputStream()).use { z -> entries.forEach { z.putNextEntry(ZipEntry(it.first)); z.write(it.second.toByteArray()) } }
    return file
}

/**
 * BigInteger(1, ...) reads the digest as positive. "%032x" pads it back to 32 hex digits when the
 * digest has leading zero bytes.
 */
internal fun md5(text: String) = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

/**
 * game("") is the game folder itself.
 */
internal fun game(path: String) = File(Environment.getExternalStorageDirectory(), "Барвиха/$path")

/**
 * Returns null for a missing path or a directory, so assertions can compare content without an
 * exists check.
 */
internal fun File.textOrNull() = if (isFile) readText() else null

/** Waits for MainActivity's start: the integrity check has run and its status bar is hidden again. */
internal fun MainActivity.started() = TestHost.idleUntil {
    // Both must hold: the integrity-check text is shown and the status bar is hidden again.
    binding.progressText.text.toString() == "Проверка целостности файлов..." && binding.statusBar.visibility == View.GONE
}

/** Runs a manager as MainActivity does: execute() blocks a worker thread while the main looper runs. */
internal fun CoroutineAsyncTask<String, *, Boolean>.run(vararg params: String): Boolean? {
    // result is read after the worker ends. It stays null if execute never set it.
    val worker = thread { execute(*params) }
    // The return of idleUntil is ignored, so a timeout surfaces as a null or wrong result.
    TestHost.idleUntil { !worker.isAlive }
    return result
}

/** The rules under the install and update job: Updater's hash comparison and the two managers. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ManagersTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun reset() = TestHost.resetUtilities()

    /** MainActivity (it holds the progress views) once its own start has settled. */
    private fun host(): MainActivity {
        // The network is set up before the activity is built, so its startup sees a network.
        TestHost.wifi()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for startup, so its messages do not overwrite the status text a test asserts.
        assertTrue(activity.started())
        return activity
    }

    /**
     * Reads the progress text by id, the text the managers write.
     */
    private fun status(activity: MainActivity) = activity.findViewById<TextView>(R.id.progress_text).text.toString()

    @Test
    fun updaterListsChangedFilesInsideTheGameFolder() {
        // same.txt matches its hash and is skipped. old.txt differs and gone.txt is missing, so
        // both are listed. "../outside.txt" points outside the game folder and is not listed.
        game("same.txt").apply { parentFile.mkdirs() }.writeText("same")
        game("dir/old.txt").apply { parentFile.mkdirs() }.writeText("old")
        File(tmp.root, "files.json").writeText("""[{"name": "same.txt", "hash": "${md5("same")}"},
            {"name": "dir", "data": [{"name": "old.txt", "hash": "${md5("new")}"}, {"name": "sub", "data": [{"name": "gone.txt", "hash": "1"}]}]},
            {"name": "../outside.txt", "hash": "1"}]""")
        val server = TestHost.startServer(tmp.root)
        try {
            TestHost.wifi()
            URLS.FILES_HASHES = server.baseUrl() + "/files.json"
            URLS.FILES = server.baseUrl() + "/files"
            // executeFiles fills Utilities.FILES with each changed file's local path and its URL
            // under URLS.FILES.
            MainActivity.Updater(TestHost.app).executeFiles()
            assertEquals(
                listOf("${game("dir/old.txt")} ${URLS.FILES}/dir/old.txt", "${game("dir/sub/gone.txt")} ${URLS.FILES}/dir/sub/gone.txt"),
                Utilities.FILES.map { "${it.name} ${it.url}" })
        } finally {
            server.stop()
        }
    }

    @Test
    fun decompressUnpacksInsideTargetAndDeletesBrokenArchives() {
        val activity = host()
        // "../evil.txt" must not be written outside the target folder.
        val archive = zip(File(tmp.root, "cache.zip"), "texdb/player.img" to "img", "../evil.txt" to "evil")
        // The third argument ends up in vrs.json as "game". The archive is deleted after a
        // successful unpack.
        assertEquals(true, DecompressManager(activity, 0, 7).run(archive.path, game("").path))
        assertEquals("img", game("texdb/player.img").textOrNull())
        assertFalse(File(Environment.getExternalStorageDirectory(), "evil.txt").exists())
        assertEquals(7, JSONObject(game("vrs.json").readText()).getInt("game"))
        assertFalse(archive.exists())

        // An archive that does not unpack returns false, is deleted and sets the broken-archive
        // status text.
        val broken = File(tmp.root, "broken.zip").apply { writeText("not a zip") }
        assertEquals(false, DecompressManager(activity, 1, 0).run(broken.path, tmp.root.path))
        assertFalse(broken.exists())
        assertEquals("Не удалось распаковать повреждённый архив.", status(activity))
    }

    @Test
    fun downloadChecksHeadResumesAndSkipsCompleteFiles() {
        // A pattern of 50,000 bytes repeating mod 251, so a resume at the wrong offset would not
        // match.
        val body = ByteArray(50_000) { (it % 251).toByte() }
        File(tmp.root, "big.bin").writeBytes(body)
        val server = TestHost.startServer(tmp.root)
        try {
            val activity = host()
            val url = server.baseUrl() + "/big.bin"
            val startRequests = server.requests().size
            // Here the HEAD went to the URL with ".zip" appended. The failed check returns false
            // with the storage-unavailable status.
            assertEquals(false, DownloadManager(activity, 1, 0).run(server.baseUrl() + "/missing", tmp.root.path + "/missing"))
            assertEquals("Объектное хранилище недоступно. Повторите попытку позже.", status(activity))

            // The local file holds the first 20,000 bytes. After HEAD, a GET fetches the rest and
            // the file ends equal to the body.
            val local = File(tmp.root, "local.bin").apply { writeBytes(body.copyOf(20_000)) }
            assertEquals(true, DownloadManager(activity, 0, 1).run(url, local.path))
            assertArrayEquals(body, local.readBytes())
            assertEquals("Загружается игра (build 1) 100%", status(activity))
            // The exact requests since the activity started, in order.
            assertEquals(listOf("HEAD /missing.zip", "HEAD /big.bin", "GET /big.bin"), server.requests().drop(startRequests))

            // A complete file needs only HEAD, no GET, and the status stays at the preparation
            // text.
            assertEquals(true, DownloadManager(activity, 0, 1).run(url, local.path))
            assertEquals("HEAD /big.bin", server.requests().last())
            assertEquals("Идёт подготовка к загрузке...", status(activity))
        } finally {
            server.stop()
        }
    }

    @Test
    fun downloadReplacesLongerFilesAndRangesTheServerIgnores() {
        // 30,000 bytes repeating mod 241.
        val body = ByteArray(30_000) { (it % 241).toByte() }
        // answers every GET with the whole file, whatever Range asks
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                ex.responseHeaders.set("Content-Length", body.size.toString())
                ex.sendResponseHeaders(200, if (ex.requestMethod == "HEAD") -1 else body.size.toLong())
                if (ex.requestMethod != "HEAD") ex.responseBody.write(body)
                ex.close()
            }
            start()
        }
        try {
            val activity = host()
            val url = "http://127.0.0.1:${server.address.port}/game.zip"
            // A local file of 40,000 bytes is longer than the remote 30,000, so it is replaced
            // whole.
            val longer = File(tmp.root, "longer.bin").apply { writeBytes(ByteArray(40_000)) }
            assertEquals(true, DownloadManager(activity, 0, 1).run(url, longer.path))
            assertArrayEquals(body, longer.readBytes())
            // A partial file with a server that ignores Range still ends equal to the body, not
            // the body appended after the 10,000 bytes.
            val partial = File(tmp.root, "partial.bin").apply { writeBytes(body.copyOf(10_000)) }
            assertEquals(true, DownloadManager(activity, 3, 1).run(url, partial.path))
            assertArrayEquals(body, partial.readBytes())
        } finally {
            // stop(0) closes the server at once, without a grace delay.
            server.stop(0)
        }
    }
}
