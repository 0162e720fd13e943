/*
 * Sends one POST to the API's unique_launch endpoint with a JSON body holding the stored
 * promocode. It reports success to the caller only by setting the shared boolean holder, and logs
 * any failure instead of throwing.
 */
package com.welrovan.core.ui.activities.main

import android.content.Context

import com.welrovan.core.utils.Utilities

import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlin.jvm.internal.Ref

internal suspend fun requestUniqueLaunch(isOk: Ref.BooleanRef, activity: MainActivity) {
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
        Utilities.writeLog(Utilities.LogLevel.INFO, "Sent 'GET' request to API; Response Code: ${connection.responseCode}")
        // Only a 200 sets the flag, and nothing here clears it, so a caller that reuses the holder
        // keeps an earlier true.
        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            isOk.element = true
        }
        connection.disconnect()
    }
    catch (e: Exception) {
        Utilities.writeLog(Utilities.LogLevel.ERROR, e.toString())
    }
}
