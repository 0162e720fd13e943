/*
 * Picks at most one confirmation prompt to open at startup, or else connects to the saved server.
 * The checks run in a fixed order: game file present; then, with network, game version, pending
 * files, extra materials and launcher version; then audio permission and the server list. Each
 * prompt is a ConfirmationActivity given a ConfirmationType ordinal under confirmation_type, and
 * opening one ends the run. Version, file and server state comes from Utilities.
 */
package com.welrovan.core.ui.activities.main

import android.content.Intent
import android.content.SharedPreferences
import android.os.Environment

import com.welrovan.core.ui.popups.confirmation.ConfirmationActivity
import com.welrovan.core.ui.popups.confirmation.ConfirmationType
import com.welrovan.core.utils.Coroutines
import com.welrovan.core.utils.Utilities

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

internal suspend fun MainActivity.startupCheck(sharedPreferences: SharedPreferences) {
    // Without this file the game counts as not installed, so only the install prompt opens and no
    // other check runs.
    if (!File(Environment.getExternalStorageDirectory(), "Барвиха/texdb/player.img").exists()) {
        val confirmationActivity = Intent(this, ConfirmationActivity::class.java)
        confirmationActivity.putExtra("confirmation_type", ConfirmationType.REQUEST_INSTALL_GAME.ordinal)
        startActivity(confirmationActivity)
    }
    else {
        // Without network, every update check is skipped and control goes straight to the audio
        // and server steps.
        if (Utilities.isNetworkAvailable(this)) {
            // Integer.MAX_VALUE on either side stands for an unknown version, so a mismatch
            // involving it asks for no update.
            if ((Utilities.VERSIONS.LOCAL.GAME != Utilities.VERSIONS.SERVER.GAME) && (Utilities.VERSIONS.LOCAL.GAME != Integer.MAX_VALUE) && (Utilities.VERSIONS.SERVER.GAME != Integer.MAX_VALUE)) {
                val confirmationActivity = Intent(this, ConfirmationActivity::class.java)
                confirmationActivity.putExtra("confirmation_type", ConfirmationType.REQUEST_UPDATE_GAME.ordinal)
                startActivity(confirmationActivity)
                return
            }
            if (Utilities.FILES.size > 0) {
                val confirmationActivity = Intent(this, ConfirmationActivity::class.java)
                confirmationActivity.putExtra("confirmation_type", ConfirmationType.REQUEST_UPDATE_FILES.ordinal)
                startActivity(confirmationActivity)
                return
            }
            // Extra materials are offered only when the extra_materials setting is on, and it
            // defaults to off.
            if ((Utilities.EXTRA_MATERIALS.size > 0) && sharedPreferences.getBoolean("extra_materials", false)) {
                val confirmationActivity = Intent(this, ConfirmationActivity::class.java)
                confirmationActivity.putExtra("confirmation_type", ConfirmationType.REQUEST_UPDATE_EXTRA_MATERIALS.ordinal)
                startActivity(confirmationActivity)
                return
            }
            try {
                if (Utilities.VERSIONS.SERVER.LAUNCHER != "0.1.43-bh-build25.12.310445" || Utilities.VERSIONS.SERVER.RC_LAUNCHER != "0.1.43-bh-build25.12.310445") {
                    // The last 12 characters of a version string hold its build timestamp
                    val sf = SimpleDateFormat("yy.MM.ddHHmm", Locale.US)
                    // A server string shorter than 12 characters gives a negative end index, so
                    // replaceRange throws and the catch shows the version error.
                    val date1 = sf.parse(Utilities.VERSIONS.SERVER.LAUNCHER.replaceRange(0, Utilities.VERSIONS.SERVER.LAUNCHER.length - 12, ""))
                    val date2 = sf.parse(Utilities.VERSIONS.SERVER.RC_LAUNCHER.replaceRange(0, Utilities.VERSIONS.SERVER.RC_LAUNCHER.length - 12, ""))
                    // The built-in string has 27 characters, so removing the first 15 leaves its
                    // last 12, the same cut made on the server strings by their length.
                    val date3 = sf.parse("0.1.43-bh-build25.12.310445".replaceRange(0, 15, ""))
                    if ((date1 == null) || (date2 == null) || (date3 == null)) {
                        Coroutines.main {
                            showLatestVersionError()
                        }
                    }
                    else {
                        // date1 is the server LAUNCHER build and date3 the local one; a newer
                        // stable build forces the update.
                        if (date3.before(date1)) {
                            val confirmationActivity = Intent(this, ConfirmationActivity::class.java)
                            confirmationActivity.putExtra("confirmation_type", ConfirmationType.REQUEST_UPDATE_LAUNCHER.ordinal)
                            confirmationActivity.putExtra("force_update", true)
                            startActivity(confirmationActivity)
                            return
                        }
                        else if (((date3 == date1) || date1.before(date3)) && date3.before(date2) && !Utilities.IS_CANCEL_UPDATE_CLIENT) {
                            // This branch runs when the local build is not older than the stable
                            // one but is older than RC_LAUNCHER and no cancel is recorded. The
                            // update is then optional.
                            val confirmationActivity = Intent(this, ConfirmationActivity::class.java)
                            confirmationActivity.putExtra("confirmation_type", ConfirmationType.REQUEST_UPDATE_LAUNCHER.ordinal)
                            confirmationActivity.putExtra("force_update", false)
                            startActivity(confirmationActivity)
                            return
                        }
                    }
                }
            }
            catch (e: Exception) {
                // A failed version check only shows a toast and logs the exception, and startup
                // goes on to the audio and server steps.
                Coroutines.main {
                    showLatestVersionError()
                }
                Utilities.writeLog(Utilities.LogLevel.WARNING, e.toString())
            }
        }
        // When the permission check fails and IS_AUDIO_RECORDING_REQUESTED is still false, the
        // audio prompt opens instead of connecting. Once the flag is set, connecting goes ahead
        // regardless of the check.
        if (!checkRecordAudio() && !Utilities.IS_AUDIO_RECORDING_REQUESTED) {
            val confirmationActivity = Intent(this, ConfirmationActivity::class.java)
            confirmationActivity.putExtra("confirmation_type", ConfirmationType.REQUEST_RECORD_AUDIO.ordinal)
            startActivity(confirmationActivity)
        }
        else {
            // Connecting needs the server list initialized with exactly nine entries, and the
            // saved server_number, default 0, picks the entry.
            if (Utilities.isServersInitialized() && (Utilities.SERVERS.size == 9)) {
                Utilities.connectToServer(this, Utilities.SERVERS[sharedPreferences.getInt("server_number", 0)])
            }
            else {
                Coroutines.main {
                    showServerInfoError()
                }
            }
        }
    }
}
