/*
 * Shows a small dialog-style activity whose message and two buttons depend on the integer extra
 * confirmation_type, compared against ConfirmationType ordinals. Permission cases start a system
 * permission request and close. Download and update cases write a numeric code under
 * request_install in private shared preferences and close, leaving the work to whatever reads that
 * key. Launcher cases pass a local APK to the package installer and wait for its result.
 * onActivityResult reuses the same binding to turn the dialog into a retry prompt, so onCreate
 * must set binding before any result can arrive.
 */
package com.welrovan.core.ui.popups.confirmation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.client.core.databinding.PopupConfirmationBinding
import com.welrovan.core.utils.Utilities
import java.io.File

class ConfirmationActivity : AppCompatActivity() {

    /**
     * Set in onCreate; onActivityResult rewrites these same views later, so it depends on this
     * being initialised.
     */
    private lateinit var binding: PopupConfirmationBinding

    /**
     * Only API 26 gets an unspecified orientation; every other version follows the sensor within
     * landscape.
     */
    private fun setOrientation() {
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate, so it is in place before any content is inflated.
        setOrientation()
        super.onCreate(savedInstanceState)

        binding = PopupConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A transparent window background lets the layout's own shape show instead of the theme's
        // window frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Fixed 280 by 110 dp converted to pixels; at density 2.0 this gives 560 by 220 px.
        window?.setLayout((280 * resources.displayMetrics.density).toInt(), (110 * resources.displayMetrics.density).toInt())

        // A missing extra yields Int.MAX_VALUE, which matches no ordinal, so control reaches the
        // final finish(). Because matching uses ordinal, reordering ConfirmationType changes which
        // dialog a sender's integer opens.
        val confirmationType = intent.getIntExtra("confirmation_type", Int.MAX_VALUE)
        if (confirmationType == ConfirmationType.REQUEST_WRITE_EXTERNAL_STORAGE.ordinal) {
            binding.issue.text = "Для корректной работы игры необходимо получить разрешение на запись во внешнее запоминающее устройство."
            binding.negative.text = "Отмена"
            binding.positive.text = "Подтвердить"
            binding.negative.setOnClickListener { finish() }
            binding.positive.setOnClickListener {
                // finish() runs right after the request, so the dialog closes while the system
                // permission prompt is shown; the request code from Utilities identifies the
                // request.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), Utilities.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE)
                finish()
            }
        } else if (confirmationType == ConfirmationType.REQUEST_RECORD_AUDIO.ordinal) {
            binding.issue.text =
                "В игре используется голосовой чат, для корректной его работы необходимо получить разрешение на запись аудио с микрофона."
            binding.negative.text = "Отмена"
            binding.positive.text = "Подтвердить"
            binding.negative.setOnClickListener { finish() }
            binding.positive.setOnClickListener {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), Utilities.PERMISSION_REQUEST_RECORD_AUDIO)
                finish()
            }
            // Set as soon as this dialog is shown, whether or not the user confirms.
            Utilities.IS_AUDIO_RECORDING_REQUESTED = true
        } else if (confirmationType == ConfirmationType.REQUEST_INSTALL_GAME.ordinal) {
            binding.issue.text = "Для игры на наших серверах необходимо установить игру и дополнительные файлы."
            binding.negative.text = "Отмена"
            binding.positive.text = "Установить"
            binding.negative.setOnClickListener { finish() }
            binding.positive.setOnClickListener {
                // Codes written to request_install: 0 for both game install and game update, so a
                // reader cannot tell those two apart; 1 for files only, 2 for the graphics update,
                // 3 for the launcher update. Cancel writes nothing, so any earlier value stays.
                // apply() saves in the background.
                val sharedPreferences = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putInt("request_install", 0)
                editor.apply()
                finish()
            }
        } else if (confirmationType == ConfirmationType.REQUEST_UPDATE_GAME.ordinal) {
            binding.issue.text = "Доступно новое обновление для игры и дополнительных файлов."
            binding.negative.text = "Отмена"
            binding.positive.text = "Установить"
            binding.negative.setOnClickListener { finish() }
            binding.positive.setOnClickListener {
                val sharedPreferences = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putInt("request_install", 0)
                editor.apply()
                finish()
            }
        } else if (confirmationType == ConfirmationType.REQUEST_UPDATE_FILES.ordinal) {
            binding.issue.text = "Доступно новое обновление для дополнительных файлов."
            binding.negative.text = "Отмена"
            binding.positive.text = "Установить"
            binding.negative.setOnClickListener { finish() }
            binding.positive.setOnClickListener {
                val sharedPreferences = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putInt("request_install", 1)
                editor.apply()
                finish()
            }
        } else if (confirmationType == ConfirmationType.REQUEST_UPDATE_EXTRA_MATERIALS.ordinal) {
            binding.issue.text = "Доступно новое обновление для улучшенной графики."
            binding.negative.text = "Отмена"
            binding.positive.text = "Установить"
            binding.negative.setOnClickListener { finish() }
            binding.positive.setOnClickListener {
                val sharedPreferences = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putInt("request_install", 2)
                editor.apply()
                finish()
            }
        } else if (confirmationType == ConfirmationType.REQUEST_INSTALL_LAUNCHER.ordinal) {
            binding.issue.text = "Клиент был скачан, подтвердите установку."
            binding.negative.text = "Отмена"
            binding.positive.text = "Подтвердить"
            binding.negative.setOnClickListener { finish() }
            binding.positive.setOnClickListener {
                // The installer reads launcher.apk from this app's external files directory, where
                // it is expected to have been downloaded already.
                val file = File(getExternalFilesDir(null), "launcher.apk")
                // Above API 23 a FileProvider content URI is used, because from API 24 passing a
                // file URI to another app throws FileUriExposedException; on API 23 and below a
                // plain file URI is sent.
                val uri: Uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    FileProvider.getUriForFile(this, "com.galletix.launcher.provider", file)
                } else {
                    Uri.fromFile(file)
                }

                val intent = Intent(Intent.ACTION_INSTALL_PACKAGE)
                intent.data = uri
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                // EXTRA_RETURN_RESULT makes the installer report back to onActivityResult; the
                // dialog is not finished here, so it is still present to show a retry prompt.
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                startActivityForResult(intent, Utilities.APP_INSTALL_LAUNCHER_REQUEST)
            }
        } else if (confirmationType == ConfirmationType.REQUEST_UPDATE_LAUNCHER.ordinal) {
            // Reads the launch intent; the installer intent in other branches is a separate local
            // value.
            val intent = getIntent()
            // Tapping outside does not dismiss this dialog, so with a forced update only the
            // positive button remains.
            setFinishOnTouchOutside(false)
            binding.issue.text = "Доступно новое обновление для клиента."
            // When force_update is true the Cancel button is hidden; otherwise Cancel sets
            // IS_CANCEL_UPDATE_CLIENT before closing.
            if (intent.getBooleanExtra("force_update", false)) {
                binding.negative.visibility = View.GONE
            } else {
                binding.negative.text = "Отмена"
                binding.negative.setOnClickListener {
                    Utilities.IS_CANCEL_UPDATE_CLIENT = true
                    finish()
                }
            }
            binding.positive.text = "Установить"
            binding.positive.setOnClickListener {
                val sharedPreferences = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putInt("request_install", 3)
                // Saves the same force_update value as the launch intent next to code 3, so the
                // reader of request_install also sees whether the update was mandatory.
                editor.putBoolean("force_update", intent.getBooleanExtra("force_update", false))
                editor.apply()
                finish()
            }
        } else if (confirmationType == ConfirmationType.REQUEST_RETRY_UPDATE_LAUNCHER.ordinal) {
            // Opened directly after an earlier failed install; the positive button repeats the
            // launcher install flow unchanged.
            binding.issue.text = "Не удалось установить клиент."
            binding.negative.text = "Отмена"
            binding.positive.text = "Повторить"
            binding.negative.setOnClickListener { finish() }
            binding.positive.setOnClickListener {
                val file = File(getExternalFilesDir(null), "launcher.apk")
                val uri: Uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    FileProvider.getUriForFile(this, "com.galletix.launcher.provider", file)
                } else {
                    Uri.fromFile(file)
                }

                val intent = Intent(Intent.ACTION_INSTALL_PACKAGE)
                intent.data = uri
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                startActivityForResult(intent, Utilities.APP_INSTALL_LAUNCHER_REQUEST)
            }
        } else finish()
    }

    /**
     * Overrides the deprecated platform callback that receives the result of
     * startActivityForResult.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK for the install request, including the user backing out,
        // replaces the current texts and handlers with a retry prompt. Retry starts the installer
        // again with the same request code, so each further failure returns here. RESULT_OK leaves
        // the dialog unchanged.
        if (requestCode == Utilities.APP_INSTALL_LAUNCHER_REQUEST && resultCode != RESULT_OK) {
            binding.issue.text = "Не удалось установить клиент."
            binding.negative.text = "Отмена"
            binding.positive.text = "Повторить"
            binding.negative.setOnClickListener { finish() }
            binding.positive.setOnClickListener {
                val file = File(getExternalFilesDir(null), "launcher.apk")
                val uri: Uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    FileProvider.getUriForFile(this, "com.galletix.launcher.provider", file)
                } else {
                    Uri.fromFile(file)
                }

                val intent = Intent(Intent.ACTION_INSTALL_PACKAGE)
                intent.data = uri
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                startActivityForResult(intent, Utilities.APP_INSTALL_LAUNCHER_REQUEST)
            }
        }
    }
}
