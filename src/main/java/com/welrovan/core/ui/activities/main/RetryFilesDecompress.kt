/*
 * Holds a MainActivity; run() restarts the files download, so unpacking is retried through
 * downloading.
 */
package com.welrovan.core.ui.activities.main

/**
 * Retry after a file failed to unpack: runs downloadFiles again.
 */
class RetryFilesDecompress(private val activity: MainActivity) {
    fun run() {
        activity.downloadFiles()
    }
}
