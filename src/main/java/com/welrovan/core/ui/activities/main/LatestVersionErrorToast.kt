/*
 * Shows a short toast saying the latest launcher version could not be fetched.
 */
package com.welrovan.core.ui.activities.main

import android.widget.Toast

class LatestVersionErrorToast(private val activity: MainActivity) {
    fun run() {
        Toast.makeText(activity, "Не удалось получить последнюю версию лаунчера.", Toast.LENGTH_SHORT).show()
    }
}
