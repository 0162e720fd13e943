/*
 * Holds a MainActivity and, when run, calls downloadExtraMaterials; it calls the same entry as the
 * decompress retry.
 */
package com.welrovan.core.ui.activities.main

/**
 * Retry after an extra material failed to download: runs downloadExtraMaterials again.
 */
class RetryExtraMaterialsDownload(private val activity: MainActivity) {
    fun run() {
        activity.downloadExtraMaterials()
    }
}
