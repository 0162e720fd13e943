package com.welrovan.core.ui.activities.main

import android.content.Context

import com.welrovan.core.utils.Coroutines
import com.welrovan.core.utils.Utilities

import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.delay

internal suspend fun retryUniqueLaunch(activity: MainActivity) {
    // Waits one second before the first attempt.
    delay(1000)
    try {
        val connection = URL("${Utilities.URLS.API}/api/v1/unique_launch").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept", "application/json")
        connection.doOutput = true
        connection.outputStream.use { os: OutputStream ->
            val input: ByteArray = "{ \"promocode\": \"${activity.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).getString("promocode", "BASE")}\" }".toByteArray(Charsets.UTF_8)
            os.write(input, 0, input.size)
        }
        Utilities.writeLog(Utilities.LogLevel.INFO, "Sent 'POST' request to API; Response Code: ${connection.responseCode}")
    }
    catch (e: Exception) {
        Utilities.writeLog(Utilities.LogLevel.ERROR, e.toString())
        // Retry up to five times until the API answers with 200
        val isResponseOk = Ref.BooleanRef()
        // Retries happen only when the first attempt throws; a non-200 answer without an exception
        // is not retried.
        for (i in 0 until 5) {
            delay(500)
            Coroutines.io {
                requestUniqueLaunch(isResponseOk, activity)
            }
            // The shared flag is read 1010 ms after each request is handed to Coroutines.io. One
            // round is about 1.5 s, so five rounds take about 7.5 s.
            delay(1010)
            if (isResponseOk.element) {
                break
            }
        }
    }
}
