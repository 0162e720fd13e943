/*
 * Hides the status bar, re-enables the play button, then hands off to ResumeDownloadTask on an IO
 * coroutine.
 */
package com.welrovan.core.ui.activities.main

import android.content.SharedPreferences
import android.view.View

import com.welrovan.core.utils.Coroutines

class ResumeStartListener(
    private val activity: MainActivity,
    private val sharedPreferences: SharedPreferences
) {
    fun run() {
        activity.binding.statusBar.setVisibility(View.GONE)
        activity.binding.play.isEnabled = true
        // The preference read and any download it starts run on IO, after the view changes.
        Coroutines.io {
            ResumeDownloadTask(sharedPreferences, activity).run()
        }
    }
}
