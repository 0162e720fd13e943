package com.welrovan.core.ui.activities.main

/**
 * Holds the activity only to forward run() to downloadExtraMaterials, unchanged.
 */
class DownloadExtraMaterialsFirst(private val activity: MainActivity) {
    fun run() {
        activity.downloadExtraMaterials()
    }
}
