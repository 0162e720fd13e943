package com.welrovan.core.ui.activities.main

import android.content.Context
import android.content.SharedPreferences

import com.welrovan.core.utils.Coroutines

class FirstStartupTask(
    private val sharedPreferences: SharedPreferences,
    private val activity: MainActivity
) {
    fun run() {
        // A missing key counts as a first start.
        val isFirstStartup = sharedPreferences.getBoolean("is_first_startup", true)
        if (isFirstStartup) {
            // Sets the analytics property only on a first start.
            activity.analytics.setUserProperty("promocode", "BASE")
            val editor = activity.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
            editor.putBoolean("is_first_startup", false)
            editor.apply()
        }
        // Runs on every start; with no stored promocode the field shows "BASE". Views belong to the
        // main thread, and this task runs on IO.
        Coroutines.main { activity.binding.promocode.setText(sharedPreferences.getString("promocode", "BASE")) }
    }
}
