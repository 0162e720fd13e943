/*
 * Shows a small settings popup with two tabs, client and graphics, and writes each choice either
 * to the app's private preferences or to the game's settings.ini under the Барвиха folder on
 * external storage. onCreate installs every listener and then opens the client tab; currentClient
 * and currentGraphics swap the visible panel and wire each other's tab button, so exactly one tab
 * button is clickable at a time. Several actions store a request_install code and finish instead
 * of doing the work here. Each handler builds a fresh INIFile, so every change is a separate read,
 * modify and save of the file.
 */
package com.welrovan.core.ui.popups.settings

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.client.core.R
import com.client.core.databinding.PopupSettingsBinding
import com.google.firebase.messaging.FirebaseMessaging
import com.welrovan.core.ui.popups.change_nickname.ChangeNicknameActivity
import com.welrovan.core.utils.Coroutines
import com.welrovan.core.utils.INIFile
import com.welrovan.core.utils.Utilities
import java.io.File
import java.net.URL

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding : PopupSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is set before super.onCreate; only API 26 leaves it unspecified, every other
        // version is locked to sensor landscape.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        else requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        super.onCreate(savedInstanceState)
        binding = PopupSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Sizes the popup window to 425 by 250 density-independent units, so on a density of 2.0
        // it becomes 850 by 500 pixels.
        window?.setLayout((425 * resources.displayMetrics.density).toInt(), (250 * resources.displayMetrics.density).toInt())

        val sharedPreferences = getSharedPreferences("galletix-settings", MODE_PRIVATE)
        val activity = this@SettingsActivity

        binding.changeNickname.setOnClickListener {
            startActivity(Intent(activity, ChangeNicknameActivity::class.java))
            overridePendingTransition(0,0)
        }

        // Rows use the donate_server layout, and the order of the add calls below defines the
        // index saved as server_number (0 through 8).
        val arrayAdapter: ArrayAdapter<String> = ArrayAdapter(this, R.layout.donate_server)

        arrayAdapter.add("Барвиха Северная")
        arrayAdapter.add("Барвиха Центральная")
        arrayAdapter.add("Барвиха Южная")
        arrayAdapter.add("Барвиха Восточная")
        arrayAdapter.add("Барвиха Западная")
        arrayAdapter.add("Барвиха Измайловская")
        arrayAdapter.add("Барвиха Luxury")
        arrayAdapter.add("Барвиха Яковлевская")
        arrayAdapter.add("Барвиха Успенская")

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.currentServer.adapter = arrayAdapter

        // Restores the saved index, falling back to the first entry when nothing is stored.
        binding.currentServer.setSelection(sharedPreferences.getInt("server_number", 0))

        binding.currentServer.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val setting = getSharedPreferences("galletix-settings", MODE_PRIVATE).edit()
                setting.putInt("server_number", position)
                setting.apply()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Only records request_install as 0 and closes the popup; nothing in this activity reads
        // that key back.
        binding.reinstallGame.setOnClickListener {
            val setting = getSharedPreferences("galletix-settings", MODE_PRIVATE).edit()
            setting.putInt("request_install", 0)
            setting.apply()
            finish()
        }

        binding.resetSettings.setOnClickListener {
            // Without a network connection the tap does nothing and shows no message.
            if (Utilities.isNetworkAvailable(activity)) {
                // Both try blocks run on the Coroutines.io path, and they are independent: a
                // failed download is logged and the defaults and nickname reset still run.
                Coroutines.io {
                    try {
                        // Load the links if they are missing, then download the default game settings file
                        if (Utilities.URLS.GAME_SETTINGS.isNotBlank() || Utilities.getLinks(activity)) {
                            val bytes = URL(Utilities.URLS.GAME_SETTINGS).readBytes()
                            // Overwrites the settings file in the Барвиха folder with the
                            // downloaded bytes.
                            File(Environment.getExternalStorageDirectory().toString() + "/Барвиха/", "gta_sa.set").writeBytes(bytes)
                        }
                    } catch (ex : Exception) { Utilities.writeLog(Utilities.LogLevel.ERROR, ex.toString()) }

                    try {
                        Utilities.writeDefaultSettings()
                        val setting = getSharedPreferences("galletix-settings", MODE_PRIVATE).edit()
                        // Drops the stored nickname from preferences alongside the file defaults.
                        setting.remove("nickname")
                        setting.apply()
                    } catch (ex: Exception) { Utilities.writeLog(Utilities.LogLevel.ERROR, ex.toString()) }
                    // The toast is posted through Coroutines.main and appears whatever happened in
                    // the two blocks above.
                    Coroutines.main {
                        Toast.makeText(activity, "Настройки были успешно сброшены", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        // Keeps the stored notifications flag and the Global topic subscription in step.
        // currentClient later sets isChecked from the stored flag, and that call runs this
        // listener again whenever the state changes.
        binding.notifications.setOnCheckedChangeListener { view, state ->
            val setting = getSharedPreferences("galletix-settings", MODE_PRIVATE).edit()
            if(state) {
                setting.putBoolean("notifications", true)
                setting.apply()
                FirebaseMessaging.getInstance().subscribeToTopic("Global")
            } else {
                setting.putBoolean("notifications", false)
                setting.apply()
                FirebaseMessaging.getInstance().unsubscribeFromTopic("Global")
            }
        }

        // RadioGroup.check in currentGraphics also runs this listener, so restoring the tab
        // rewrites the same value to the file. An id outside the three cases saves the file
        // unchanged.
        binding.fps.setOnCheckedChangeListener { radioGroup, checkedId ->
            val iniFile = INIFile(Environment.getExternalStorageDirectory().toString() + "/Барвиха/SAMP/settings.ini")
            when(checkedId){
                R.id.fps_30 -> iniFile.setIntegerProperty("gui", "fps", 30, null)
                R.id.fps_60 -> iniFile.setIntegerProperty("gui", "fps", 60, null)
                R.id.fps_90 -> iniFile.setIntegerProperty("gui", "fps", 90, null)
            }
            iniFile.save()
        }

        // The chat height grows by 27.5 per line: 8 lines give 220, 12 give 330 and 16 give 440.
        binding.chat.setOnCheckedChangeListener { radioGroup, checkedId ->
            val iniFile = INIFile(Environment.getExternalStorageDirectory().toString() + "/Барвиха/SAMP/settings.ini")
            when(checkedId){
                R.id.chat_8 -> {
                    iniFile.setIntegerProperty("gui", "ChatMaxMessages", 8, null)
                    iniFile.setIntegerProperty("gui", "ChatSizeY", 220, null)
                }
                R.id.chat_12 -> {
                    iniFile.setIntegerProperty("gui", "ChatMaxMessages", 12, null)
                    iniFile.setIntegerProperty("gui", "ChatSizeY", 330, null)
                }
                R.id.chat_16 -> {
                    iniFile.setIntegerProperty("gui", "ChatMaxMessages", 16, null)
                    iniFile.setIntegerProperty("gui", "ChatSizeY", 440, null)
                }
            }
            iniFile.save()
        }

        // This first listener picks its action from the stored extra_materials flag at the moment
        // of the tap. currentGraphics later replaces it with one of two listeners fixed to the
        // flag's value at the time the tab is shown.
        binding.extraMaterials.setOnClickListener {
            // Extra materials require more than 3 GB of RAM
            try {
                val memoryInfo = ActivityManager.MemoryInfo()
                (activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
                // 3221225472 bytes is 3 × 1024³. A device reporting exactly that much or less is
                // refused.
                if (memoryInfo.totalMem <= 3221225472L) {
                    Toast.makeText(activity, "Для игры с улучшенной графикой необходимо устройство мощнее.", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            } catch (ex: Exception) {
                Toast.makeText(activity, "Для игры с улучшенной графикой необходимо устройство мощнее.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val file = File(Environment.getExternalStorageDirectory(), "Барвиха/texdb/player.img")
            // player.img under texdb is taken as the sign that the game is installed.
            if (!file.exists()) {
                Toast.makeText(activity, "Чтобы установить улучшенную графику, установите игру", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val setting = getSharedPreferences("galletix-settings", MODE_PRIVATE).edit()

            // 1 is stored when extra materials are already marked present and 2 when they are not;
            // this screen only records the code and closes.
            if(sharedPreferences.getBoolean("extra_materials", false)) setting.putInt("request_install", 1)
            else setting.putInt("request_install", 2)

            setting.apply()
            finish()
        }

        // Checked selects arial-b.ttf, unchecked arial.ttf. Setting isChecked in currentGraphics
        // runs this listener when the state changes.
        binding.font.setOnCheckedChangeListener { compoundButton, state ->
            val iniFile = INIFile(Environment.getExternalStorageDirectory().toString() + "/Барвиха/SAMP/settings.ini")
            if(state) {
                iniFile.setStringProperty("gui", "Font", "arial-b.ttf", null)
                iniFile.save()
            }
            else
            {
                iniFile.setStringProperty("gui", "Font", "arial.ttf", null)
                iniFile.save()
            }
        }

        // The client tab is the one shown when the popup opens.
        currentClient()
    }

    /**
     * Shows the client panel, makes its own tab button unclickable and wires the graphics button
     * to switch tabs. It then loads the nickname from the client section of settings.ini, using
     * Name_Surname when the stored value is blank.
     */
    private fun currentClient() {
        binding.graphicsSettings.visibility = View.GONE
        binding.clientSettings.visibility = View.VISIBLE

        binding.client.isClickable = false
        binding.graphics.isClickable = true

        binding.client.setImageResource(R.drawable.client_enabled)
        binding.graphics.setImageResource(R.drawable.graphics)
        val activity = this@SettingsActivity
        binding.graphics.setOnClickListener { activity.currentGraphics() }

        val iniFile = INIFile(Environment.getExternalStorageDirectory().toString() + "/Барвиха/SAMP/settings.ini")
        if(iniFile.getStringProperty("client", "name").isNotBlank()) binding.nicknameSettings.setText(iniFile.getStringProperty("client", "name"))
        else binding.nicknameSettings.setText("Name_Surname")

        val setting = getSharedPreferences("galletix-settings", MODE_PRIVATE)
        // Assigning isChecked here goes through the notifications listener, so a stored true
        // re-subscribes to the topic.
        binding.notifications.isChecked = setting.getBoolean("notifications", false)
    }

    /**
     * Shows the graphics panel and wires the client button to switch back. It picks the extra
     * materials icon and action from the flag as it stands now, then syncs the fps, chat and font
     * controls from settings.ini.
     */
    private fun currentGraphics() {
        binding.clientSettings.visibility = View.GONE
        binding.graphicsSettings.visibility = View.VISIBLE

        binding.graphics.isClickable = false
        binding.client.isClickable = true

        val activity = this@SettingsActivity
        // The flag is read once, when the tab is shown. If another screen changes it, the icon and
        // action stay as they were until the tab is opened again.
        if(getSharedPreferences("galletix-settings", MODE_PRIVATE).getBoolean("extra_materials", false)) {
            binding.extraMaterials.setImageResource(R.drawable.delete_extra_materials)
            binding.extraMaterials.setOnClickListener {
                try {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    (activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
                    if (memoryInfo.totalMem <= 3221225472L) {
                        Toast.makeText(activity, "Для игры с улучшенной графикой необходимо устройство мощнее.", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                } catch (ex: Exception) {
                    Toast.makeText(activity, "Для игры с улучшенной графикой необходимо устройство мощнее.", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val file = File(Environment.getExternalStorageDirectory(), "Барвиха/texdb/player.img")
                if (!file.exists()) {
                    Toast.makeText(activity, "Чтобы установить улучшенную графику, установите игру", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val setting = getSharedPreferences("galletix-settings", MODE_PRIVATE).edit()
                // Code 1 is used when the materials are already marked present, matching the
                // delete icon.
                setting.putInt("request_install", 1)
                setting.apply()
                finish()
            }
        } else {
            binding.extraMaterials.setImageResource(R.drawable.extra_materials)
            binding.extraMaterials.setOnClickListener {
                try {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    (activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
                    if (memoryInfo.totalMem <= 3221225472L) {
                        Toast.makeText(activity, "Для игры с улучшенной графикой необходимо устройство мощнее.", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                } catch (ex: Exception) {
                    Toast.makeText(activity, "Для игры с улучшенной графикой необходимо устройство мощнее.", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val file = File(Environment.getExternalStorageDirectory(), "Барвиха/texdb/player.img")
                if (!file.exists()) {
                    Toast.makeText(activity, "Чтобы установить улучшенную графику, установите игру", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val setting = getSharedPreferences("galletix-settings", MODE_PRIVATE).edit()
                // Code 2 is used when they are absent, matching the install icon.
                setting.putInt("request_install", 2)
                setting.apply()
                finish()
            }
        }

        binding.graphics.setImageResource(R.drawable.graphics_enabled)
        binding.client.setImageResource(R.drawable.client)
        binding.client.setOnClickListener { activity.currentClient() }

        val iniFile = INIFile(Environment.getExternalStorageDirectory().toString() + "/Барвиха/SAMP/settings.ini")
        try {
            // Any value other than 30, 60 or 90 is rewritten as 60. For example, a stored 45
            // selects fps_60 and saves 60 back to the file.
            when(iniFile.getIntegerProperty("gui", "fps")) {
                30 -> binding.fps.check(R.id.fps_30)
                60 -> binding.fps.check(R.id.fps_60)
                90 -> binding.fps.check(R.id.fps_90)
                else -> {
                    binding.fps.check(R.id.fps_60)
                    iniFile.setIntegerProperty("gui", "fps", 60, null)
                    iniFile.save()
                }
            }
        } catch (ex : Exception) {
            binding.fps.check(R.id.fps_60)
            iniFile.setIntegerProperty("gui", "fps", 60, null)
            iniFile.save()
            Utilities.writeLog(Utilities.LogLevel.ERROR, ex.toString())
        }
        try {
            // Unrecognised chat sizes fall back to 8 lines with a height of 220, written as a pair
            // so the two keys stay consistent.
            when (iniFile.getIntegerProperty("gui", "ChatMaxMessages")) {
                8 -> binding.chat.check(R.id.chat_8)
                12 -> binding.chat.check(R.id.chat_12)
                16 -> binding.chat.check(R.id.chat_16)
                else -> {
                    binding.chat.check(R.id.chat_8)
                    iniFile.setIntegerProperty("gui", "ChatMaxMessages", 8, null)
                    iniFile.setIntegerProperty("gui", "ChatSizeY", 220, null)
                    iniFile.save()
                }
            }
        } catch (ex : Exception) {
            binding.chat.check(R.id.chat_8)
            iniFile.setIntegerProperty("gui", "ChatMaxMessages",8,null)
            iniFile.setIntegerProperty("gui", "ChatSizeY", 220, null)
            iniFile.save()
            Utilities.writeLog(Utilities.LogLevel.ERROR, ex.toString())
        }

        // The check uses contains, so any Font value that includes arial-b.ttf counts as bold.
        binding.font.isChecked = iniFile.getStringProperty("gui", "Font").contains("arial-b.ttf")
    }

    /**
     * Re-reads the nickname every time the activity resumes, including when it returns from the
     * screen started by changeNickname. The field therefore shows the current value of the name
     * key in settings.ini.
     */
    override fun onResume()
    {
        super.onResume()

        val iniFile = INIFile(Environment.getExternalStorageDirectory().toString() + "/Барвиха/SAMP/settings.ini")
        if (iniFile.getStringProperty("client", "name").isNotBlank()) binding.nicknameSettings.setText(iniFile.getStringProperty("client", "name"))
        else binding.nicknameSettings.setText("Name_Surname")
    }
}
