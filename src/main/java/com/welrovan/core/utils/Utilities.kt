/*
 * Keeps the launcher's shared state in one singleton: resource URLs, version numbers, the cached
 * server and news lists, and the data handed to the game. It also has helpers for the network,
 * logging, images and cache files. Startup code is expected to call getLinks first, because it
 * fills URLS from a core JSON document fetched through getPageContent. The other methods then read
 * from those fields. connectToServer reads that state together with the settings file that
 * writeDefaultSettings creates, and starts the GTASA activity. Most methods catch their own
 * exceptions and report them through writeLog. Callers get an empty string, an empty list, null or
 * false rather than an exception.
 */
package com.welrovan.core.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.client.core.GTASA
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.welrovan.core.ui.activities.main.News
import com.welrovan.core.ui.activities.main.Server
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject

object Utilities
{
    const val PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE: Int = 0
    const val APP_INSTALL_LAUNCHER_REQUEST: Int = 0
    const val PERMISSION_REQUEST_RECORD_AUDIO: Int = 1

    // Both GAME fields start at Int.MAX_VALUE and keep that value until something assigns them.
    // For the local one, getLocalVersionsFile does this.
    object VERSIONS
    {
        object LOCAL
        {
            var GAME: Int = Int.MAX_VALUE
        }

        object SERVER
        {
            var GAME: Int = Int.MAX_VALUE
            var LAUNCHER: String = ""
            var RC_LAUNCHER: String = ""
        }
    }

    // Every field except VK is blank until getLinks succeeds, so a URL read before then is an
    // empty string. VK has a non-empty default, so it still holds a value if getLinks fails before
    // reaching that key.
    object URLS
    {
        var FILES: String = ""
        var CACHE: String = ""
        var FILES_HASHES: String = ""
        var EXTRA_MATERIALS: String = ""
        var EXTRA_MATERIALS_HASHES: String = ""
        var VERSIONS: String = ""
        var GAME_SETTINGS: String = ""
        var NEWS: String = ""
        var SERVERS: String = ""
        var VK: String = "https://community.example/launcher"
        var LAUNCHER: String = ""
        var RC_LAUNCHER: String = ""
        var REFERAL: String = ""
        var API: String = ""
    }

    var FILES: MutableList<UFile> = ArrayList()
    var EXTRA_MATERIALS: MutableList<UFile> = ArrayList()
    var CURRENT_FILES_INDEX = 0
    var CURRENT_EXTRA_MATERIALS_INDEX = 0

    var IS_AUDIO_RECORDING_REQUESTED = false

    var IS_CANCEL_UPDATE_CLIENT = false
    // Reading either lateinit list before it is assigned throws
    // UninitializedPropertyAccessException, so callers should check isServersInitialized or
    // isNewsInitialized first.
    lateinit var SERVERS: List<Server>
    lateinit var NEWS: List<News>

    fun isServersInitialized(): Boolean = Utilities::SERVERS.isInitialized
    fun isNewsInitialized(): Boolean = Utilities::NEWS.isInitialized

    // connectToServer fills these fields and passes them to the game activity as intent extras.
    // LAUNCHER_VERSION is sent unchanged as "launcher_version".
    object CLIENT_DATA
    {
        var ADDRESS = ""
        var PORT = 0
        var LAUNCHER_VERSION = 300
        var UUID = ""
        // connectToServer only ever sets this to true. That happens when a stored "uuid"
        // preference exists and differs from the newly read advertising ID.
        var IS_UUID_CHANGED = false
    }

    // Despite the name, it returns nothing. It reads the integer "game" from vrs.json in the
    // external storage folder into VERSIONS.LOCAL.GAME. A missing file, bad JSON or a missing key
    // is swallowed without logging, and the field keeps its previous value.
    fun getLocalVersionsFile()
    {
        try
        {
            // Writes notification to logs
            writeLog(LogLevel.INFO, "Getting a local file with the versions of the assemblies")

            // Reads data from a local file
            val fileVersions = File(Environment.getExternalStorageDirectory().toString(), "Барвиха/vrs.json").readText()
            val jsonFileVersions = JSONObject(fileVersions)
            VERSIONS.LOCAL.GAME = jsonFileVersions.getInt("game")
        }
        catch (exception: Exception)
        { }
    }

    // Returns true only when the core JSON was fetched and every required URL_* key was read.
    // URL_API is the exception: it is optional.
    fun getLinks(context: Context): Boolean
    {
        // If the internet is not available
        if (!isNetworkAvailable(context))
            return false

        try
        {
            // Writes notification to logs
            writeLog(LogLevel.INFO, "Getting a file from the server with links to files")

            // Retrieves the application settings
            val sp = context.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)

            // Sends 'GET' request to Core server that returns all the links of the launcher
            val json = Utilities.getPageContent(sp.getString("url_core", "").toString())

            // If unsuccessful request
            if (json.isBlank())
                // This is also reached when "url_core" is not stored. URL("") then throws inside
                // getPageContent, which logs the error and returns "".
                return false

            // The keys are read one at a time with getString, which throws on a missing key. If
            // "URL_NEWS" were absent, CACHE through GAME_SETTINGS would already be updated, NEWS
            // onward would keep their old values, and the method would return false.
            val jsonCore = JSONObject(json)
            URLS.CACHE = jsonCore.getString("URL_CACHE")
            URLS.FILES_HASHES = jsonCore.getString("URL_FILES_HASHES")
            URLS.FILES = jsonCore.getString("URL_FILES")
            URLS.EXTRA_MATERIALS_HASHES = jsonCore.getString("URL_EXTRA_MATERIALS_HASHES")
            URLS.EXTRA_MATERIALS = jsonCore.getString("URL_EXTRA_MATERIALS")
            URLS.VERSIONS = jsonCore.getString("URL_VERSIONS")
            URLS.GAME_SETTINGS = jsonCore.getString("URL_GAME_SETTINGS")
            URLS.NEWS = jsonCore.getString("URL_NEWS")
            URLS.SERVERS = jsonCore.getString("URL_SERVERS")
            URLS.VK = jsonCore.getString("URL_VK")
            URLS.LAUNCHER = jsonCore.getString("URL_LAUNCHER")
            URLS.RC_LAUNCHER = jsonCore.getString("URL_RC_LAUNCHER")
            // The stored "url_subreferal" suffix is appended. It is empty when none is stored.
            URLS.REFERAL = jsonCore.getString("URL_REFERAL") + sp.getString("url_subreferal", "")

            // Writes links to assemblies from json-file to variables
            try
            {
                // A missing "URL_API" is only logged. API keeps its previous value, and the method
                // still returns true.
                URLS.API = jsonCore.getString("URL_API")
            }
            catch (exception: Exception)
            {
                writeLog(LogLevel.ERROR, exception.toString())
            }

            return true
        }
        catch (exception: Exception)
        {
            writeLog(LogLevel.ERROR, exception.toString())
        }

        return false
    }

    // Returns the last four characters, or "" for shorter input. So "photo.jpg" gives ".jpg",
    // "a.jpeg" gives "jpeg" without the dot, and "abc" gives "".
    fun getFilenameExtension(sourceString: String): String {
        return if (sourceString.length >= 4)
            sourceString.substring(sourceString.length - 4)
        else
            ""
    }

    // Returns the whole response body as text, or "" on any failure, so callers cannot tell an
    // empty body from an error. Connecting and reading are each limited to 4000 ms.
    fun getPageContent(url: String): String {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.setReadTimeout(4000)
            connection.setConnectTimeout(4000)

            try {
                // HttpURLConnection throws an IOException here for error status codes such as 404
                // or 500. The outer catch turns that into a logged "".
                val inputStream = connection.inputStream
                val bufferedReader = inputStream.bufferedReader()

                return bufferedReader.use { it.readText() }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            writeLog(LogLevel.ERROR, e.toString())
        }

        return ""
    }

    // Overwrites settings.ini with a fixed template on every call, creating the folder first if
    // needed. The template's [client] section has no "name" key, so after this call
    // connectToServer sees a blank nickname until one is written.
    fun writeDefaultSettings()
    {
        try
        {
            val folderSAMP = File(Environment.getExternalStorageDirectory().toString(), "Барвиха/SAMP")

            if (!folderSAMP.exists())
                folderSAMP.mkdirs()

            val file = File(folderSAMP, "settings.ini")

            file.writeText("# Строки в начале которых стоит знак '#' - комментарии\n" +
                    "# Для того, чтобы раскомментировать строку - удалите знак '#'\n\n" +
                    "[client]\n\n" +
                    "# Server password / Пароль сервера\n" +
                    "#password = changeme\n\n" +
                    "[debug]\n" +
                    "debug = false\n" +
                    "online = true\n\n" +
                    "[gui]\n" +
                    "##### !!! ######\n" +
                    "# Все координаты/размеры GUI элементов\n" +
                    "# задаются относительно разрешения 1920x1080\n" +
                    "################\n\n" +
                    "# Font / Шрифт\n" +
                    "# Файл !обязательно! должен находится в папке fonts\n" +
                    "Font = Arial.ttf\n\n" +
                    "# Font Size / Размер шрифта\n" +
                    "# Важный параметр. Многие GUI элементы масштабируются исходя\n" +
                    "# из значения данного параметра\n" +
                    "FontSize = 30.0\n\n" +
                    "# Размер обводки текста / Font outline size\n" +
                    "FontOutline = 2\n\n" +
                    "# Chat window position / Позиция окна чата\n" +
                    "ChatPosX = 325.0\n" +
                    "ChatPosY = 25.0\n\n" +
                    "# Chat window size / размер окна чата\n" +
                    "ChatSizeX = 1150.0\n" +
                    "ChatSizeY = 220.0\n\n" +
                    "# 'samp' pagesize analog / кол-во строк выводимых на экран\n" +
                    "ChatMaxMessages = 8\n\n" +
                    "# NameTag's HealthBar size / Размер полосы ХП других игроков\n" +
                    "HealthBarWidth = 60.0\n" +
                    "HealthBarHeight = 10.0\n")
        }
        catch (exception: Exception)
        {
            writeLog(LogLevel.ERROR, exception.toString())
        }
    }

    enum class LogLevel { INFO, WARNING, ERROR }

    // Appends one line of the form "LEVEL: dd.MM.yyyy HH:mm:ss - message" to logs.txt in the
    // external storage folder. This method does not create that folder. Any write failure is
    // dropped silently, so logging can never throw to the caller.
    fun writeLog(type: LogLevel, message: String)
    {
        val logFile = File(Environment.getExternalStorageDirectory().toString(), "Барвиха/logs.txt")

        val date = Date()
        // Locale.ENGLISH keeps the timestamp digits in ASCII whatever the device locale is.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH)

        val log = type.name +
                ": " +
                dateFormat.format(date) +
                " - " +
                message +
                System.getProperty("line.separator")

        try
        {
            if (logFile.exists())
                logFile.appendText(log)
            else
                logFile.writeText(log)
        }
        catch (exception: Exception) { }
    }

    class UFile(val name: String, val url: String)

    // Reports whether the active network uses any listed transport. It does not test whether the
    // internet can actually be reached. A missing ConnectivityManager or no active network gives
    // false.
    fun isNetworkAvailable(context: Context): Boolean
    {
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // Representation of the capabilities of an active network.
            val networkCapabilities =
                connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
                    ?: return false

            // The first matching transport returns true, so the order only matters for speed. A
            // transport missing from this list gives false.
            return when
            {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> true
                else -> false
            }
        }

        // Before Android Q the deprecated NetworkInfo path is used. A null manager or a null
        // active network gives false.
        @Suppress("DEPRECATION")
        return connectivityManager?.activeNetworkInfo?.isConnected ?: false
    }

    // Registers a callback that only writes log lines when a network appears or is lost. Each call
    // registers another callback, so calling it twice logs every event twice.
    fun registerNetworkCallback(context: Context)
    {
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)

        // A request built with no added capabilities or transports uses the builder's default
        // network requirements.
        val networkRequest = NetworkRequest.Builder().build()

        connectivityManager?.registerNetworkCallback(networkRequest, object : ConnectivityManager.NetworkCallback()
        {
            override fun onAvailable(network: Network)
            {
                writeLog(LogLevel.INFO, "The network is available")
            }

            override fun onLost(network: Network)
            {
                writeLog(LogLevel.INFO, "Network lost")
            }
        })
    }

    // Runs everything inside one Coroutines.io block. First, if storage permission is granted, it
    // resolves a device UUID. Then it checks the nickname and parses "ip:port". Then it starts
    // GTASA with the collected extras, schedules the API requests and finishes the activity. Each
    // validation failure shows a toast through Coroutines.main and leaves with return@io, so the
    // game is not started.
    @SuppressLint("HardwareIds")
    fun connectToServer(activity: Activity, server: Server)
    {
        Coroutines.io {
            val sp = activity.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)

            // Checks if permission is granted
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                try
                {
                    // Retrieves device UUID from Google Play
                    CLIENT_DATA.UUID = AdvertisingIdClient.getAdvertisingIdInfo(activity).id.toString()

                    // Marks the UUID as changed if it differs from the stored one
                    if (sp.contains("uuid") && sp.getString("uuid", "") != CLIENT_DATA.UUID)
                        // On the first run there is no stored "uuid" key, so a new ID is never
                        // flagged as changed.
                        CLIENT_DATA.IS_UUID_CHANGED = true

                    // Save UUID in shared preferences
                    val editor = activity.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
                    // The preference is overwritten only in this success path. The fallback
                    // branches below leave the stored "uuid" as it was.
                    editor.putString("uuid", CLIENT_DATA.UUID)
                    editor.apply()
                }
                catch (exception: IOException)
                {
                    Coroutines.main {
                        val message = "Сервисы Google Play недоступны."
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    }

                    writeLog(LogLevel.ERROR, exception.toString())
                }
                catch (exception: GooglePlayServicesNotAvailableException)
                {
                    // Fallback when Play services are absent: a random UUID is kept in a local
                    // file. It is reused on later runs, so the ID stays stable until that file is
                    // deleted.
                    try
                    {
                        // Creates 'com.google.android.gms' local file, stores in it the generated 'uuid'
                        val fileGMS = File(Environment.getExternalStorageDirectory(), "Барвиха/com.google.android.gms")

                        // 'uuid' in 'com.google.android.gms' can be changed only
                        // when you manually delete file or when needed 'uuid' has not been generated yet
                        if (fileGMS.exists())
                            CLIENT_DATA.UUID = fileGMS.readText()
                        else
                        {
                            CLIENT_DATA.UUID = UUID.randomUUID().toString()

                            fileGMS.writeText(CLIENT_DATA.UUID)
                        }

                        writeLog(LogLevel.INFO, "UUID received successfully")
                    }
                    catch (exception: Exception)
                    {
                        writeLog(LogLevel.ERROR, exception.toString())
                    }

                    writeLog(LogLevel.ERROR, exception.toString())
                }
                catch (exception: GooglePlayServicesRepairableException)
                {
                    Coroutines.main {
                        val message = "Произошла исправимая ошибка при подключении к сервисам Google Play."
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    }

                    writeLog(LogLevel.ERROR, exception.toString())
                }
                catch (exception: Exception)
                {
                    // If permission is denied or any branch fails, CLIENT_DATA.UUID keeps whatever
                    // it held before, which is "" on a fresh process.
                    writeLog(LogLevel.ERROR, exception.toString())
                }
            }

            // The nickname is read from the "name" key of the [client] section in the same
            // settings.ini that writeDefaultSettings writes.
            val nickname = INIFile(Environment.getExternalStorageDirectory().toString() + "/Барвиха/SAMP/settings.ini")
                .getStringProperty("client", "name")

            // Suggests you enter nickname in case:
            // 1) If you haven't entered your nickname yet
            if (nickname.isBlank())
            {
                Coroutines.main {
                    val message = "Введите Ваш никнейм"
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                }

                return@io
            }

            val addressAndPort = server.address.split(":")

            // Checks if the address and port is correct
            if (addressAndPort.size != 2)
            {
                Coroutines.main {
                    val message = "Введите корректный IP-адрес (ip:port)"
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }

                return@io
            }

            CLIENT_DATA.ADDRESS = addressAndPort[0]

            try
            {
                CLIENT_DATA.PORT = addressAndPort[1].toInt()
            }
            catch (exception: Exception)
            {
                Coroutines.main {
                    val message = "Введите корректный IP-адрес (ip:port)"
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }

                return@io
            }

            // Start SAMP launcher
            try
            {
                val intent = Intent(activity, GTASA::class.java)
                intent.putExtra("api_url", URLS.API)
                // If no promocode is stored, "BASE" is sent.
                intent.putExtra("promocode", sp.getString("promocode", "BASE"))
                intent.putExtra("address", CLIENT_DATA.ADDRESS)
                intent.putExtra("port", CLIENT_DATA.PORT)
                intent.putExtra("launcher_version", CLIENT_DATA.LAUNCHER_VERSION)
                intent.putExtra("modpack_version", 0)
                intent.putExtra("uuid", CLIENT_DATA.UUID)
                intent.putExtra("is_uuid_changed", CLIENT_DATA.IS_UUID_CHANGED)

                // The game activity is started before any of the API requests below are sent.
                activity.startActivity(intent)

                // The first lambda sends one GET to server.api and logs its response code, or logs
                // the exception.
                Coroutines.ioThenMain({
                    try
                    {
                        val url = URL(server.api)

                        val connection = url.openConnection() as HttpURLConnection
                        connection.requestMethod = "GET"

                        writeLog(LogLevel.INFO, "Sent 'GET' request to API; Response Code: ${connection.responseCode}")
                        connection.disconnect()
                    }
                    catch (exception: Exception)
                    {
                        writeLog(LogLevel.ERROR, exception.toString())
                    }
                },
                {
                    // The second lambda starts its own coroutine. That coroutine waits one second
                    // and then sends another GET to server.api.
                    Coroutines.io {
                        delay(1000)

                        try
                        {
                            val url = URL(server.api)

                            val connection = url.openConnection() as HttpURLConnection
                            connection.requestMethod = "GET"

                            writeLog(LogLevel.INFO, "Sent 'GET' request to API; Response Code: ${connection.responseCode}")
                            connection.disconnect()

                            // Any response, whatever its status code, ends this coroutine here.
                            // Only an exception from the request falls through to the retry loop
                            // below.
                            return@io
                        }
                        catch (exception: Exception)
                        {
                            writeLog(LogLevel.ERROR, exception.toString())
                        }

                        // isOk is written inside the inner coroutine and read only after join
                        // returns, so each check sees the result of the attempt just finished.
                        var isOk = false

                        // At most five attempts (i = 0..4), each a 500 ms pause, a request in its
                        // own coroutine that is waited for, then a 1010 ms pause. That makes about
                        // 7.5 s in all, plus the requests. Only a 404
                        // response sets isOk and stops the loop early.
                        for (i in 0..4)
                        {
                            delay(500)

                            Coroutines.io {
                                try
                                {
                                    val url = URL(server.api)

                                    val connection = url.openConnection() as HttpURLConnection
                                    connection.requestMethod = "GET"

                                    writeLog(LogLevel.INFO, "Sent 'GET' request to API; Response Code: ${connection.responseCode}")
                                    connection.disconnect()

                                    if (connection.responseCode == 404)
                                    {
                                        isOk = true
                                        return@io
                                    }
                                }
                                catch (exception: Exception)
                                {
                                    writeLog(LogLevel.ERROR, exception.toString())
                                }
                            }.join()

                            delay(1010)

                            if (isOk)
                                break
                        }
                    }
                })

                // Runs right after the requests are scheduled, without waiting for them.
                activity.finish()
            }
            catch (exception: Exception)
            {
                Coroutines.main {
                    val message = "Произошла внутренняя ошибка лаунчера\n\nОбратитесь в тех. поддержку и прикрепите лог-файл"
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }

                writeLog(LogLevel.ERROR, exception.toString())
            }
        }
    }

    // Decodes the response into a Bitmap, then re-encodes it as a quality-100 JPEG and writes it
    // to outputFile, whatever the file name's extension. Any failure returns null, including a
    // stream that does not decode (the !! throws and is caught). The file is written only when
    // createNewFile reports that it did not exist before.
    private fun downloadImage(outputFile: File, url: String): Bitmap?
    {
        val bitmap: Bitmap?

        try
        {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.setDoInput(true);
            connection.connect();
            val input = connection.getInputStream();
            bitmap = input.use { BitmapFactory.decodeStream(it) }
            connection.disconnect()

            val byteArray = ByteArrayOutputStream()
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, byteArray)

            val success = outputFile.createNewFile()

            if (success)
            {
                FileOutputStream(outputFile).use { it.write(byteArray.toByteArray()) }
            }

            // The decoded bitmap is returned even when createNewFile returned false and nothing
            // was written.
            return bitmap
        }
        catch (exception: Exception)
        {
            return null
        }
    }

    // Serves an image from the app cache directory, downloading it on a miss. The cache file name
    // is the URL text after the last "/", so ".../img/a.png" is stored as "a.png". Two URLs ending
    // in the same name share one cache entry.
    fun loadImage(context: Context, url: String): Bitmap?
    {
        val outputFile = File(context.getCacheDir(), url.substringAfterLast("/"))

        return if (outputFile.exists())
        {
            try
            {
                // BitmapFactory.decodeFile returns null for a file it cannot decode, so that case
                // returns null without the toast below.
                BitmapFactory.decodeFile(outputFile.path)
            }
            catch (exception: Exception)
            {
                val message = "Не удалось загрузить изображение новости."
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

                writeLog(LogLevel.ERROR, exception.toString())

                null
            }
        }
        else
            downloadImage(outputFile, url)
    }

    // A null bitmap gives null, so the result of loadImage can be passed in directly. The corner
    // radius is 30 pixels.
    fun roundImage(context: Context, bitmap: Bitmap?): Drawable?
    {
        if (bitmap == null)
            return null

        val roundedImage = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
        roundedImage.cornerRadius = 30f

        return roundedImage
    }

    // Wraps the image as the content of a white RippleDrawable with no mask. Below Lollipop the
    // image is returned unchanged.
    fun rippleImage(image: Drawable?): Drawable?
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return image

        return RippleDrawable(ColorStateList.valueOf(Color.WHITE), image, null)
    }

    // Reads and writes the raw news and server JSON in the app cache directory. The save methods
    // store the text unchecked, and the load methods parse it.
    object Cache
    {
        // Expects an object whose "news" key is an array of items with "text" and "image". An item
        // missing either key is logged and skipped. For three items where the second lacks
        // "image", two News are returned. A missing file or bad top-level JSON gives an empty
        // list.
        fun loadNews(context: Context): List<News>
        {
            try
            {
                val cacheDir = context.cacheDir

                val newsJsonFile = File(cacheDir, "news.json")

                if (newsJsonFile.exists())
                {
                    val newsJson = JSONObject(newsJsonFile.readText())
                    val newsJsonArray = newsJson.getJSONArray("news")

                    val lstNews = mutableListOf<News>()

                    for (i in 0 until newsJsonArray.length())
                    {
                        try
                        {
                            val newsItemJson = newsJsonArray.getJSONObject(i)

                            val text = newsItemJson.getString("text")
                            val image = newsItemJson.getString("image")

                            lstNews.add(News(text, image))
                        }
                        catch (exception: Exception)
                        {
                            writeLog(LogLevel.ERROR, exception.toString())
                        }
                    }

                    return lstNews
                }
            }
            catch (exception: Exception)
            {
                writeLog(LogLevel.ERROR, exception.toString())
            }

            return listOf()
        }

        // Writes the text as is, without checking it. @Throws declares the IOException for Java
        // callers, and write failures propagate instead of being logged.
        @Throws(IOException::class)
        fun saveNews(context: Context, data: String)
        {
            val newsJsonFile = File(context.cacheDir, "news.json")
            newsJsonFile.writeText(data)
        }

        // Expects a top-level JSON array of objects with "address" and "api". Only those two
        // values come from the file, and the other constructor arguments are fixed. Unlike
        // loadNews, one bad entry throws out of the loop, so the whole result becomes an empty
        // list. An empty array also gives an empty list.
        fun loadServers(context: Context): List<Server>
        {
            try
            {
                val cacheDir = context.cacheDir

                val serversJsonFile = File(cacheDir, "servers.json")

                if (serversJsonFile.exists())
                {
                    val serversJsonArray = JSONArray(serversJsonFile.readText())

                    if (serversJsonArray.length() > 0)
                    {
                        val lstServers = mutableListOf<Server>()

                        for (i in 0 until serversJsonArray.length())
                        {
                            val serverJson = serversJsonArray.getJSONObject(i)

                            val address = serverJson.getString("address")
                            val api = serverJson.getString("api")

                            lstServers.add(Server(address, 0, 850, "", api, ""))
                        }

                        return lstServers
                    }
                }
            }
            catch (exception: Exception)
            {
                writeLog(LogLevel.ERROR, exception.toString())
            }

            return listOf()
        }

        // Overwrites servers.json with the given text. IOException propagates to the caller.
        @Throws(IOException::class)
        fun saveServers(context: Context, data: String)
        {
            val serversJsonFile = File(context.cacheDir, "servers.json")
            serversJsonFile.writeText(data)
        }
    }
}
