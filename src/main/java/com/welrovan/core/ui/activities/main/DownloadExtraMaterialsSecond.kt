package com.welrovan.core.ui.activities.main

/**
 * Identical to DownloadExtraMaterialsFirst; both call downloadExtraMaterials with no arguments.
 */
class DownloadExtraMaterialsSecond(private val activity: MainActivity) {
    fun run() {
        activity.downloadExtraMaterials()
    }
}
