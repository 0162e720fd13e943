/*
 * Holds a MainActivity; run() calls downloadGame, the same call the game decompress retry makes.
 */
package com.welrovan.core.ui.activities.main

/**
 * Retry after the game archive failed to download: runs downloadGame again.
 */
class RetryGameDownload(private val activity: MainActivity) {
    fun run() {
        activity.downloadGame()
    }
}
