/*
 * Shows a short toast on the activity saying the latest launcher version could not be fetched.
 */
package com.welrovan.core.ui.activities.main

import android.widget.Toast

internal suspend fun MainActivity.showLatestVersionError() {
    Toast.makeText(this@showLatestVersionError, "Не удалось получить последнюю версию лаунчера.", Toast.LENGTH_SHORT).show()
}
