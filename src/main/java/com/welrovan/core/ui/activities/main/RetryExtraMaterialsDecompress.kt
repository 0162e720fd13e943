/*
 * Holds a MainActivity and, when run, calls its downloadExtraMaterials, so an unpacking failure
 * restarts the download.
 */
package com.welrovan.core.ui.activities.main

/**
 * Retry after an extra material failed to unpack: runs downloadExtraMaterials again.
 */
class RetryExtraMaterialsDecompress(private val activity: MainActivity) {
    fun run() {
        activity.downloadExtraMaterials()
    }
}
