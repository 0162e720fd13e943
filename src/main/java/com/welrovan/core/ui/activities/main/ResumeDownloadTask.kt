/*
 * Starts a download of the stored resume_type when one is saved.
 */
package com.welrovan.core.ui.activities.main

import android.content.SharedPreferences

class ResumeDownloadTask(
    private val sharedPreferences: SharedPreferences,
    private val activity: MainActivity
) {
    fun run() {
        // Int.MAX_VALUE is the missing-key default, so it also means there is nothing to resume.
        if (sharedPreferences.getInt("resume_type", Int.MAX_VALUE) != Int.MAX_VALUE) {
            activity.startDownload(sharedPreferences.getInt("resume_type", Int.MAX_VALUE))
        }
    }
}
