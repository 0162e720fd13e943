package com.welrovan.core.ui.activities.main

/**
 * Holds the activity only to forward run() to downloadFiles, unchanged.
 */
class DownloadFilesFirst(private val activity: MainActivity) {
    fun run() {
        activity.downloadFiles()
    }
}
