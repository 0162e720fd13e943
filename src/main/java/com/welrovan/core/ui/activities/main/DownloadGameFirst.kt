package com.welrovan.core.ui.activities.main

/**
 * Holds the activity only to forward run() to downloadGame, unchanged.
 */
class DownloadGameFirst(private val activity: MainActivity) {
    fun run() {
        activity.downloadGame()
    }
}
