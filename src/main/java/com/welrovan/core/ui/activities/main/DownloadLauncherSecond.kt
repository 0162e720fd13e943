package com.welrovan.core.ui.activities.main

/**
 * Identical to DownloadLauncherFirst; both call downloadLauncher with no extra arguments.
 */
class DownloadLauncherSecond(private val activity: MainActivity) {
    fun run() {
        activity.downloadLauncher()
    }
}
