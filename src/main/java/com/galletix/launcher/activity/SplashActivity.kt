/*
 * Runs the launch sequence shown before the main screen. A hidden GL surface triggers a renderer
 * callback that records the GPU family and a device hash, then asks for external storage write
 * permission. The permission answer starts a background thread that refreshes version info,
 * servers, news and config into shared Utilities state, falling back to cached copies when offline
 * or on errors. That thread then either hosts ContentFragment here, when an install, update or
 * resume task is pending, or hands off to MainActivity with a flag saying whether the network was
 * reached. Installer results come back through onActivityResult, which records installed versions
 * in a JSON file or offers a retry.
 */
package com.galletix.launcher.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.text.method.LinkMovementMethod
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentContainerView
import com.galletix.launcher.R
import common.launcher.util.Utilities
import common.launcher.util.fetch
import common.launcher.util.isOffline
import common.launcher.util.linkify
import common.launcher.util.loadUrls
import common.launcher.util.resetState
import common.launcher.util.ui.config.ConfigEntry
import common.launcher.util.ui.fragment.ContentFragment
import common.launcher.util.ui.news.ActualNews
import common.launcher.util.ui.news.NewsItem
import common.launcher.util.ui.server.ServerEntry
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Locale
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {

    // Variables
    private val fragmentManager = supportFragmentManager
    /**
     * Created once per activity and attached only when the loader thread finds a pending install,
     * update or resume task.
     */
    private val contentFragment = ContentFragment()
    /**
     * Starts true and is set false when versions can't be fetched or local files aren't ready; its
     * value is forwarded to MainActivity as the "network" extra.
     */
    private var networkAvailable = true
    /**
     * lateinit because it can only be bound after setContentView in onCreate; the loader thread
     * later makes it visible.
     */
    private lateinit var fragmentLayout: FragmentContainerView


    // XORs the message with the key repeated over its whole length
    fun xorBytes(message: ByteArray, key: ByteArray): ByteArray {
        // The output has the message's length. For a 5-byte message and a 2-byte key, indices 0 to
        // 4 use key bytes 0, 1, 0, 1, 0. An empty message returns an empty array without reading
        // the key, while an empty key with a non-empty message makes i % 0 throw
        // ArithmeticException.
        val res = ByteArray(message.size)
        for (i in message.indices) {
            res[i] = (message[i].toInt() xor key[i % key.size].toInt()).toByte()
        }
        return res
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        val launchIntent = intent
        // A "minimize" extra opens the game's launch activity on top, yet the splash setup below
        // still runs.
        if (launchIntent != null && launchIntent.getBooleanExtra("minimize", false))
        {
            val intent = packageManager.getLaunchIntentForPackage("com.rockstargames.gtabh");
            startActivity(intent);
        }

        // Permits every thread-policy operation, so disk or network access on the main thread
        // isn't flagged or penalised by StrictMode.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        setContentView(R.layout.activity_splash)

        val splashHelpText = findViewById<AppCompatTextView>(R.id.text_help)
        val splashGpuLayout = findViewById<ConstraintLayout>(R.id.splash_gpu_layout)
        fragmentLayout = findViewById(R.id.fragment_container)

        // Links are added to the help text and LinkMovementMethod makes them respond to taps.
        linkify(splashHelpText)
        splashHelpText.movementMethod = LinkMovementMethod.getInstance()

        // A GL surface is needed to read the GPU renderer name
        val surfaceView = GLSurfaceView(this)
        // Attaching the surface leads to onSurfaceCreated, and the permission request made there
        // is what starts all loading.
        surfaceView.setRenderer(renderer)
        splashGpuLayout.addView(surfaceView)

        super.onCreate(savedInstanceState)
    }

    /**
     * These callbacks run on the GL thread, not the main thread. Only onSurfaceCreated does work;
     * resizing and drawing are no-ops.
     */
    private val renderer = object : GLSurfaceView.Renderer {

        // Detects the GPU vendor, logs the device info and asks for the storage permission
        override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
            // Lowercased so matching ignores case. The checks run in order, so the first matching
            // family wins, and any other renderer string maps to "universal".
            val gLRenderer: String = gl.glGetString(GL10.GL_RENDERER).toLowerCase(Locale.getDefault())
            if (gLRenderer.contains("adreno")) {
                Utilities.info.videoAccelerator = "adreno"
            } else if (gLRenderer.contains("mali")) {
                Utilities.info.videoAccelerator = "mali"
            } else if (gLRenderer.contains("powervr")) {
                Utilities.info.videoAccelerator = "powervr"
            } else {
                Utilities.info.videoAccelerator = "universal"
            }
            Utilities.log(this@SplashActivity, 'i', """
                Starting com.galletix.launcher
                Version name: 1.0.0 beta
                Version code: 100
                Build type: debug
                Version SDK: ${Build.VERSION.SDK_INT}
                Manufacturer: ${Build.MANUFACTURER}
                Model: ${Build.MODEL}
                Video accelerator: ${Utilities.info.videoAccelerator}
                """.trimIndent())
            // The build strings are concatenated and XOR'd with the brand's bytes as a repeating
            // key, giving a byte array as long as the concatenation.
            Utilities.info.deviceHash = xorBytes((Build.BOARD + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER).toByteArray(), Build.BRAND.toByteArray())
            // The answer arrives in onRequestPermissionsResult, which drives the rest of the
            // startup.
            ActivityCompat.requestPermissions(this@SplashActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), Utilities.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
        }

        override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {}
        override fun onDrawFrame(gl: GL10) {}
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes are ignored.
        if (requestCode == Utilities.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            val splashStatusHelp = findViewById<AppCompatTextView>(R.id.text_progress_status_splash)
            val splashRequestPermission = findViewById<AppCompatButton>(R.id.button_request_permission)
            // The retry button re-issues the same request, so every answer comes back through this
            // method.
            splashRequestPermission.setOnClickListener { ActivityCompat.requestPermissions(this@SplashActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), Utilities.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) }
            // An empty grantResults, as when the request is interrupted, is treated like a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                splashRequestPermission.visibility = GONE
                splashStatusHelp.text = resources.getString(R.string.example_progress_status)
                // Loads versions, servers, news and config off the main thread
                thread {
                    // Inside this lambda `this` is the activity, so the extension calls,
                    // startActivity and finish all target it.
                    resetState(this@SplashActivity)
                    if (Utilities.isFilesReady(this@SplashActivity)) {
                        // When offline, cached servers and news are loaded and MainActivity starts
                        // with network=false. This skips versions, config and the task routing
                        // below.
                        if (this.isOffline()) {
                            Utilities.cache.useCachedServers(this)
                            Utilities.cache.useCachedNews(this)
                            val intent = Intent(this, MainActivity::class.java)
                            intent.putExtra("network", false)
                            this.startActivity(intent)
                            this.finish()
                            return@thread
                        }
                        // checkVersions may set networkAvailable false but doesn't stop the
                        // server, news and config fetches that follow.
                        checkVersions()
                        // Cleared first so a repeat run doesn't duplicate entries; news and config
                        // below follow the same pattern.
                        Utilities.servers.clear()
                        try {
                            // URLs are loaded once, only when the servers URL is still unset; NEWS
                            // and CONFIG are read later in the same run.
                            if (Utilities.URLS.SERVERS == null) {
                                this.loadUrls()
                            }
                            val serversJSONData = this.fetch(Utilities.URLS.SERVERS)
                            if (!serversJSONData.isNullOrBlank()) {
                                val serversData = JSONArray(serversJSONData)
                                // The raw array is cached before its entries are parsed, so the
                                // cache keeps the full reply even if one entry fails.
                                Utilities.cache.writeServers(externalCacheDir, serversData.toString())
                                for (i in 0 until serversData.length()) {
                                    val server = serversData.getJSONObject(i)
                                    // Players are shown over a fixed 1000, e.g. "37" becomes "37 /
                                    // 1000". A missing key throws and sends control to the catch,
                                    // which falls back to the cache.
                                    Utilities.servers.add(ServerEntry(server.getString("addr"), true, server.getString("name"), server.getString("players") + " / 1000", server.getString("gamemode")))
                                }
                            } else {
                                // A null or blank reply is handled like a failure and uses the
                                // cached servers.
                                Utilities.cache.useCachedServers(this)
                            }
                        }
                        catch (ex: SocketTimeoutException) {
                            Utilities.cache.useCachedServers(this)
                            Utilities.log(this, 'e', ex.toString())
                        } catch (ex: Exception) {
                            Utilities.cache.useCachedServers(this)
                            Utilities.log(this, 'e', ex.toString())
                        }
                        Utilities.news.clear()
                        try {
                            val newsData = this.fetch(Utilities.URLS.NEWS)
                            if (!newsData.isNullOrBlank()) {
                                // The reply is cached before parsing, as with servers.
                                Utilities.cache.writeNews(externalCacheDir, newsData)
                                val jsonData = JSONObject(newsData)
                                // The "news" array and the "actual_news" object each have their
                                // own try, so a failure in one doesn't block the other.
                                try {
                                    val newsJsonData = jsonData.getJSONArray("news")
                                    for (newsIndex in 0 until newsJsonData.length()) {
                                        try {
                                            // Each item has its own try, so a malformed item is
                                            // logged and skipped while the rest still load.
                                            val itemNews = newsJsonData.getJSONObject(newsIndex)
                                            // Images are cached under their image_id. An id that
                                            // resolves outside the cache directory throws in
                                            // cacheImageFile and drops this item.
                                            val image = cacheImageFile(itemNews.getString("image_id"))
                                            if (!image.exists()) {
                                                // The literal string "null" marks a missing image:
                                                // the item gets the placeholder drawable and a null
                                                // image id.
                                                if (itemNews.getString("image") != "null") {
                                                    val bitmap = downloadBitmap(image, itemNews.getString("image"))
                                                    Utilities.news.add(NewsItem(itemNews.getString("date"), itemNews.getString("title"), itemNews.getString("content"), bitmap, itemNews.getString("image_id")))
                                                } else {
                                                    Utilities.news.add(NewsItem(itemNews.getString("date"), itemNews.getString("title"), itemNews.getString("content"), BitmapFactory.decodeResource(resources, R.drawable.ic_static_image), null))
                                                }
                                            } else {
                                                // An already cached file is decoded directly, with
                                                // no download.
                                                Utilities.news.add(NewsItem(itemNews.getString("date"), itemNews.getString("title"), itemNews.getString("content"), BitmapFactory.decodeFile(image.path),itemNews.getString("image_id")))
                                            }
                                        } catch (ex: Exception) {
                                            Utilities.log(this, 'e', ex.toString())
                                        }
                                    }
                                } catch (ex: Exception) {
                                    Utilities.log(this, 'e', ex.toString())
                                }
                                try {
                                    val itemActualNews = jsonData.getJSONObject("actual_news")
                                    // Actual news is stored only when visibility is true;
                                    // otherwise Utilities.actualNews keeps its previous value.
                                    if (itemActualNews.getBoolean("visibility")) {
                                        var bitmapImageActualNews: Bitmap? = null
                                        val image = cacheImageFile(itemActualNews.getString("image_id"))
                                        if (image.exists()) {
                                            bitmapImageActualNews = BitmapFactory.decodeFile(image.path)
                                        } else {
                                            if (itemActualNews.getString("image") != "null") {
                                                // If the image isn't cached and is "null", the
                                                // bitmap stays null in the stored ActualNews.
                                                bitmapImageActualNews = downloadBitmap(image, itemActualNews.getString("image"))
                                            }
                                        }
                                        var title = itemActualNews.getString("title")
                                        var content = itemActualNews.getString("content")
                                        var description = itemActualNews.getString("description")
                                        var imageId = itemActualNews.getString("image_id")
                                        var visibility = itemActualNews.getBoolean("visibility")
                                        Utilities.actualNews = ActualNews(title, content, description, bitmapImageActualNews, imageId, visibility)
                                    }
                                } catch (ex: Exception) {
                                    Utilities.log(this, 'e', ex.toString())
                                }
                            } else {
                                Utilities.cache.useCachedNews(this)
                            }
                        } catch (ex: SocketTimeoutException) {
                            Utilities.cache.useCachedNews(this)
                            Utilities.log(this, 'e', ex.toString())
                        } catch (ex: Exception) {
                            Utilities.cache.useCachedNews(this)
                            Utilities.log(this, 'e', ex.toString())
                        }
                        Utilities.config.clear()
                        try {
                            // Unlike servers and news, config has no cached fallback: any failure
                            // leaves the list empty.
                            val configData = this.fetch(Utilities.URLS.CONFIG)
                            if (!configData.isNullOrBlank()) {
                                val jsonData = JSONObject(configData)
                                val keys = jsonData.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    // Each top-level key becomes one entry, in the JSONObject's
                                    // key iteration order.
                                    Utilities.config.add(ConfigEntry(key, jsonData.getString(key)))
                                }
                            }
                        } catch (ex: Exception) {
                            Utilities.log(this, 'e', ex.toString())
                        }
                    } else {
                        // When files aren't ready, no network work is done and cached servers and
                        // news are used. Because the routing check below also requires
                        // isFilesReady, this path always ends in MainActivity.
                        networkAvailable = false
                        Utilities.cache.useCachedServers(this)
                        Utilities.cache.useCachedNews(this)
                    }
                    val intent = this.intent
                    val sharedPreferences = this.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
                    // A task is pending if the starting intent carries any install, uninstall,
                    // update or reinstall extra, or if preferences hold a resume_type other than
                    // the -1 default. For example, update_type 2 with files ready shows the
                    // fragment instead of opening MainActivity.
                    if ((intent.getBooleanExtra("install_game", false) ||
                                    intent.getBooleanExtra("install_files", false) ||
                                    (intent.getIntExtra("update_type", -1) != -1) ||
                                    (intent.getIntExtra("reinstall_type", -1) != -1) ||
                                    intent.getBooleanExtra("install_test_client", false) ||
                                    intent.getBooleanExtra("uninstall_test_client", false) ||
                                    sharedPreferences.getInt("resume_type", -1) != -1) &&
                            Utilities.isFilesReady(this))
                    {
                        val transaction = fragmentManager.beginTransaction()
                        // replace leaves the container holding only this fragment.
                        transaction.replace(R.id.fragment_container, contentFragment)
                        transaction.commit()

                        // View visibility must change on the UI thread, and this code runs on the
                        // loader thread.
                        this.runOnUiThread {
                            splashStatusHelp.visibility = GONE
                            fragmentLayout.visibility = VISIBLE
                        }
                    } else {
                        val welcomeIntent = Intent(this, MainActivity::class.java)
                        welcomeIntent.putExtra("network", networkAvailable)
                        this.startActivity(welcomeIntent)
                        this.finish()
                    }
                }
            } else {
                // On denial the retry button is shown; its listener was already set above.
                splashStatusHelp.text = resources.getString(R.string.permission_denied)
                splashRequestPermission.visibility = VISIBLE
            }
        }
    }


    /**
     * Returns <externalCacheDir>/<imageId>.jpg, e.g. id "42" gives 42.jpg in the cache directory.
     * Canonical paths resolve ".." and links, so an id like "../x" fails the prefix check and
     * throws IllegalArgumentException. The separator appended to the base also rejects a sibling
     * directory whose name merely starts with the cache directory's name.
     */
    private fun cacheImageFile(imageId: String): File {
        val baseDir = externalCacheDir
        val file = File(baseDir, "$imageId.jpg")
        val basePath = (baseDir ?: File("")).canonicalPath
        if (!file.canonicalPath.startsWith(basePath + File.separator)) {
            throw IllegalArgumentException("Image path is outside the cache directory: $imageId")
        }
        return file
    }

    /**
     * Downloads and decodes the image, re-encodes it in memory as JPEG at quality 100, and writes
     * it only when createNewFile succeeds, so an existing file is never overwritten. The decoded
     * bitmap is returned either way. If the stream can't be decoded, the null result makes
     * compress throw, and the caller's catch handles it.
     */
    private fun downloadBitmap(outputFile: File, url: String): Bitmap {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()
        val input = connection.inputStream
        // use closes the input stream before the connection is disconnected.
        val bitmap = input.use { BitmapFactory.decodeStream(it) }
        connection.disconnect()
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        if (outputFile.createNewFile()) {
            FileOutputStream(outputFile).use { it.write(byteArrayOutputStream.toByteArray()) }
        }
        return bitmap
    }

    /**
     * Fills the server version fields in Utilities from the versions JSON. A blank reply, or any
     * parse error or missing key among files, game, client, testclient and launcher, sets
     * networkAvailable false. Fields assigned before the failing key keep their new values.
     */
    private fun checkVersions() {
        try {
            Utilities.log(this, 'i', "Getting a file from a server with assembly versions")
            val updateData = this.fetch(Utilities.URLS.VERSIONS)
            if (updateData.isNullOrBlank()) {
                networkAvailable = false
                return
            }
            val updateJSONData = JSONObject(updateData)
            Utilities.versions.files = updateJSONData.getJSONArray("files")
            // Derived from the array length, e.g. 14 entries give a filesCount of 14.
            Utilities.VERSIONS.SERVER.filesCount = Utilities.versions.files.length()
            Utilities.VERSIONS.SERVER.game = updateJSONData.getInt("game")
            Utilities.VERSIONS.SERVER.CLIENT = updateJSONData.getInt("client")
            Utilities.VERSIONS.SERVER.TEST_CLIENT = updateJSONData.getInt("testclient")
            Utilities.VERSIONS.SERVER.LAUNCHER = updateJSONData.getInt("launcher")
            Utilities.info.launcherVersion = Utilities.VERSIONS.SERVER.LAUNCHER
            // Only on the first launcher start, the launcher version is seeded into vrs.json in
            // the game's data directory.
            if (this.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).getBoolean("is_first_start_launcher", true)) {
                val file = try {
                    val localDirectory = File(Environment.getExternalStorageDirectory(), "Android/data/com.rockstargames.gtabh/files")
                    if (!localDirectory.exists()) {
                        localDirectory.mkdirs()
                    }
                    File(localDirectory, "vrs.json")
                } catch (ex: Exception) {
                    Utilities.log(this, 'e', ex.toString())
                    // If the path can't be prepared, the method returns and the first-start flag
                    // stays set for the next run.
                    return
                }
                try {
                    val localJSONData = if (file.exists()) {
                        // Existing content is merged: {"client":5} with launcher 12 becomes
                        // {"client":5,"launcher":12}. A missing file gives {"launcher":12}.
                        JSONObject(file.readText()).apply { put("launcher", Utilities.VERSIONS.SERVER.LAUNCHER) }
                    } else {
                        JSONObject().apply {
                            put("launcher", Utilities.VERSIONS.SERVER.LAUNCHER)
                        }
                    }
                    file.writeText(localJSONData.toString())
                    val sharedPreferences = this.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    // The flag is cleared only after the write succeeds, so a failed write is
                    // retried on the next start.
                    editor.putBoolean("is_first_start_launcher", false)
                    editor.apply()
                } catch (ex: Exception) {
                    Utilities.log(this, 'e', ex.toString())
                }
            }
        } catch (ex: Exception) {
            networkAvailable = false
            Utilities.log(this, 'e', ex.toString())
        }
    }

    /**
     * Handles installer results for the client and the test client; every other request code goes
     * straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Utilities.appInstallClientRequest || requestCode == Utilities.APP_INSTALL_TEST_CLIENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                val sharedPreferences = this.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                // Clearing resume_type means the routing check no longer finds a task pending in
                // preferences. pre-upgrade becomes true after a test client install and false
                // after a client install.
                editor.putInt("resume_type", -1)
                editor.putBoolean("pre-upgrade", requestCode != Utilities.appInstallClientRequest)
                editor.apply()
                try {
                    val localDirectory = File(Environment.getExternalStorageDirectory(), "Android/data/com.rockstargames.gtabh/files")
                    if (!localDirectory.exists()) {
                        localDirectory.mkdirs()
                    }
                    val file = File(localDirectory, "vrs.json")
                    // vrs.json keeps only the installed flavour. With TEST_CLIENT 7,
                    // {"launcher":12,"client":5} becomes {"launcher":12,"testclient":7} after a
                    // test client install, and the reverse swap happens for the client.
                    val json = if (file.exists()) {
                        JSONObject(file.readText()).apply {
                            if (requestCode != Utilities.appInstallClientRequest) {
                                put("testclient", Utilities.VERSIONS.SERVER.TEST_CLIENT)
                                remove("client")
                            } else {
                                put("client", Utilities.VERSIONS.SERVER.CLIENT)
                                remove("testclient")
                            }
                        }
                    } else {
                        JSONObject().apply {
                            if (requestCode != Utilities.appInstallClientRequest) {
                                put("testclient", Utilities.VERSIONS.SERVER.TEST_CLIENT)
                            } else {
                                put("client", Utilities.VERSIONS.SERVER.CLIENT)
                            }
                        }
                    }
                    file.writeText(json.toString())
                } catch (ex: Exception) {
                    Utilities.log(this, 'e', ex.toString())
                }
                // The downloaded apk is removed once the install has succeeded.
                val apkFile = File(getExternalFilesDir(null), "client.apk")
                if(apkFile.exists()) {
                    apkFile.delete()
                }
                val welcomeIntent = Intent(this, MainActivity::class.java)
                welcomeIntent.putExtra("network", networkAvailable)
                this.startActivity(welcomeIntent)
                this.finish()
            } else {
                // On failure a message is shown, the progress and warning views are hidden, and a
                // retry button appears.
                val splashInstallFail = findViewById<AppCompatTextView>(R.id.text_progress_status_install)
                if (requestCode != Utilities.appInstallClientRequest) {
                    splashInstallFail.text = this.resources.getString(R.string.test_client_not_installed)
                    Utilities.log(this, 'w', "Test client was not installed, resultCode = " + resultCode)
                } else {
                    splashInstallFail.text = "Не удалось установить клиент"
                    Utilities.log(this, 'w', "Client was not installed, resultCode = " + resultCode)
                }
                val splashProgressLayout = findViewById<RelativeLayout>(R.id.progress_layout)
                splashProgressLayout.visibility = GONE
                val splashTextWarning = findViewById<AppCompatTextView>(R.id.text_warning)
                splashTextWarning.visibility = GONE
                val splashBadClient= findViewById<AppCompatButton>(R.id.button_bad)
                // Retrying reinstalls the same client.apk under the same request code, so its
                // result runs through this method again.
                splashBadClient.setOnClickListener {
                    val clientFile = File(this.getExternalFilesDir(null), "client.apk")
                    // Above API 23 the file is shared through a FileProvider content URI; older
                    // versions use a plain file URI.
                    val urlClientFile = if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) { FileProvider.getUriForFile(this, "com.galletix.launcher.provider", clientFile) } else { Uri.fromFile(clientFile) }
                    val clientIntent = Intent(Intent.ACTION_INSTALL_PACKAGE)
                    clientIntent.data = urlClientFile
                    clientIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                    clientIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
                    clientIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    clientIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    if (requestCode != Utilities.appInstallClientRequest) {
                        this.startActivityForResult(clientIntent, Utilities.APP_INSTALL_TEST_CLIENT_REQUEST)
                    } else {
                        this.startActivityForResult(clientIntent, Utilities.appInstallClientRequest)
                    }
                    // The button hides itself once tapped and reappears only after another
                    // failure.
                    splashBadClient.visibility = GONE
                }
                splashBadClient.visibility = VISIBLE
            }
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
