package com.welrovan.core.ui.activities.main

/**
 * Holds the activity only to forward run() to downloadLauncher, unchanged.
 */
class DownloadLauncherFirst(private val activity: MainActivity) {
    fun run() {
        activity.downloadLauncher()
    }
}
