/*
 * Shows a short toast saying server info could not be fetched and asking for a launcher restart.
 */
package com.welrovan.core.ui.activities.main

import android.widget.Toast

internal suspend fun MainActivity.showServerInfoError() {
    Toast.makeText(this@showServerInfoError, "Не удалось получить информацию о сервере, перезапустите лаунчер для повторной попытки.", Toast.LENGTH_SHORT).show()
}
