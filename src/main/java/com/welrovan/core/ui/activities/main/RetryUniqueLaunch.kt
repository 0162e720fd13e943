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
        connection.disconnect()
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
            }.join()
            // The shared flag is read once each request has finished, then 1010 ms later. One
            // round is about 1.5 s plus the request, so five rounds take about 7.5 s or more.
            delay(1010)
            if (isResponseOk.element) {
                break
            }
        }
    }
}
