/*
 * Holds a MainActivity; run() calls downloadFiles, the same call the files decompress retry makes.
 */
package com.welrovan.core.ui.activities.main

/**
 * Retry after a file failed to download: runs downloadFiles again.
 */
class RetryFilesDownload(private val activity: MainActivity) {
    fun run() {
        activity.downloadFiles()
    }
}
