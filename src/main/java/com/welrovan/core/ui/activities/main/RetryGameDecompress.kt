/*
 * Holds a MainActivity; run() calls downloadGame, so a failed unpack restarts the game download.
 */
package com.welrovan.core.ui.activities.main

/**
 * Retry after the game archive failed to unpack: runs downloadGame again.
 */
class RetryGameDecompress(private val activity: MainActivity) {
    fun run() {
        activity.downloadGame()
    }
}
