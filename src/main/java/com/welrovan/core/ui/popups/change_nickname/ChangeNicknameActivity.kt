/*
 * Shows a small dialog-style screen for editing the nickname kept under the name key of the client
 * section in a settings.ini file on external storage. On create it sets orientation, sizes a
 * transparent window and prefills the field from that key. Confirm checks the text against two
 * patterns and, if it passes, writes and saves the file, then closes; cancel closes without
 * saving.
 */
package com.welrovan.core.ui.popups.change_nickname

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.client.core.databinding.PopupChangeNicknameBinding
import com.welrovan.core.utils.INIFile
import java.util.regex.Pattern

class ChangeNicknameActivity : AppCompatActivity() {
    private lateinit var binding: PopupChangeNicknameBinding

    private fun setOrientation() {
        // If an Android 8.0 device
        requestedOrientation = when (Build.VERSION.SDK_INT) {
            // Only API 26 gets an unspecified orientation; every other version is locked to
            // sensor-driven landscape.
            Build.VERSION_CODES.O -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setOrientation()
        super.onCreate(savedInstanceState)
        binding = PopupChangeNicknameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Converts 280 by 110 dp to pixels, so at density 2.0 the window is 560 by 220.
        window?.setLayout((280 * resources.displayMetrics.density).toInt(),
            (110 * resources.displayMetrics.density).toInt())

        val iniFile = INIFile(Environment.getExternalStorageDirectory().toString() + "/Барвиха/SAMP/settings.ini")

        val nick = iniFile.getStringProperty("client","name")

        if (nick.isNotBlank()){
            binding.nicknameConfirmation.setText(iniFile.getStringProperty("client","name"))
        }

        binding.negative.setOnClickListener {
            finish()
        }

        binding.positive.setOnClickListener {
            val pattern = Pattern.compile("^[A-Za-z0-9]+_[A-Za-z0-9]*\$")
            val matcher = pattern.matcher(binding.nicknameConfirmation.text.toString())
            // проверка, что ник состоит только из английских букв и цифр
            val lettersDigitsPattern = Pattern.compile("^[A-Za-z0-9]*\$")
            val lettersDigitsMatcher = lettersDigitsPattern.matcher(binding.nicknameConfirmation.text.toString())
            // Accepts John_Doe or John_ through the first pattern and John1 through the second,
            // and rejects John Doe or _Doe; the length check is needed because the second pattern
            // also matches empty text.
            if (binding.nicknameConfirmation.length() == 0 || (!matcher.find() && !lettersDigitsMatcher.find())) {
                Toast.makeText(this, "Введите корректный никнейм", Toast.LENGTH_LONG).show()
            }
            else{
                iniFile.setStringProperty("client","name",binding.nicknameConfirmation.text.toString(), null)
                iniFile.save()
                finish()
            }
        }
    }
}
