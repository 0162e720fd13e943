/*
 * Refreshes the local versions file, then runs a single Updater for either extra materials or
 * regular files, marking the activity as downloading meanwhile.
 */
package com.welrovan.core.ui.activities.main

import android.content.SharedPreferences

import com.welrovan.core.utils.Utilities

class StartUpdaterTask(
    private val activity: MainActivity,
    private val sharedPreferences: SharedPreferences
) {
    fun run() {
        Utilities.getLocalVersionsFile()
        activity.stateDownloading = true
        // The extra_materials preference, false when unset, picks which Updater method runs.
        if (sharedPreferences.getBoolean("extra_materials", false)) {
            MainActivity.Updater(activity).executeExtraMaterials()
        } else {
            MainActivity.Updater(activity).executeFiles()
        }
        activity.stateDownloading = false
    }
}
