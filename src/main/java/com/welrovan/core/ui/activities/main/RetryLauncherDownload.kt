/*
 * Holds a MainActivity; run() calls downloadLauncher, the same call the launcher decompress retry
 * makes.
 */
package com.welrovan.core.ui.activities.main

/**
 * Retry after the launcher failed to download: runs downloadLauncher again.
 */
class RetryLauncherDownload(private val activity: MainActivity) {
    fun run() {
        activity.downloadLauncher()
    }
}
