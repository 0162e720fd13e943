package com.welrovan.core.ui.activities.main

/**
 * Identical to DownloadFilesFirst; both call downloadFiles with no extra arguments.
 */
class DownloadFilesSecond(private val activity: MainActivity) {
    fun run() {
        activity.downloadFiles()
    }
}
