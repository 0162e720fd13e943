/*
 * Holds a MainActivity; run() calls downloadLauncher, so a failed unpack restarts the launcher
 * download.
 */
package com.welrovan.core.ui.activities.main

/**
 * Retry after the launcher failed to unpack: runs downloadLauncher again.
 */
class RetryLauncherDecompress(private val activity: MainActivity) {
    fun run() {
        activity.downloadLauncher()
    }
}
