package com.welrovan.core.ui.activities.main

/**
 * Identical to DownloadGameFirst; both call downloadGame with no extra arguments.
 */
class DownloadGameSecond(private val activity: MainActivity) {
    fun run() {
        activity.downloadGame()
    }
}
