/*
 * Shows a popup for starting a donation, where the user enters a nickname and an amount and picks
 * a server. The nickname field is pre-filled from the client's settings.ini. Pressing pay checks
 * the nickname, then the amount, then the server. The first failed check shows a toast and stops.
 * When every check passes, a payment link carrying the three values is opened with ACTION_VIEW.
 */
package com.welrovan.core.ui.popups.donate

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.client.core.R
import com.client.core.databinding.PopupDonateBinding
import com.welrovan.core.utils.INIFile
import java.util.regex.Pattern

class DonateActivity : AppCompatActivity() {
    private lateinit var binding: PopupDonateBinding

    /**
     * On API 26 exactly, no orientation is requested. Every other version gets landscape that
     * follows the sensor.
     */
    private fun setOrientation() {
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is requested before super.onCreate and before the layout is inflated.
        setOrientation()

        super.onCreate(savedInstanceState)

        binding = PopupDonateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Both sizes are dp converted to pixels. At density 2.0 the window is 1000 by 600 px.
        window?.setLayout((500 * resources.displayMetrics.density).toInt(), (300 * resources.displayMetrics.density).toInt())

        binding.closeDonate.setOnClickListener {
            finish()
        }

        // Position 0 holds a prompt rather than a server, and the pay handler rejects it. Real
        // servers therefore start at position 1.
        val adapter = ArrayAdapter<String>(this, R.layout.donate_server)

        adapter.add("Выберите сервер")
        adapter.add("Барвиха Северная")
        adapter.add("Барвиха Центральная")
        adapter.add("Барвиха Южная")
        adapter.add("Барвиха Восточная")
        adapter.add("Барвиха Западная")
        adapter.add("Барвиха Измайловская")
        adapter.add("Барвиха Luxury")
        adapter.add("Барвиха Яковлевская")
        adapter.add("Барвиха Успенская")

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.chooseServer.adapter = adapter

        // The nickname field starts with the name key from the client section of this file on
        // external storage.
        val iniFile = INIFile("${Environment.getExternalStorageDirectory()}/Барвиха/SAMP/settings.ini")
        binding.nicknameDonate.setText(iniFile.getStringProperty("client", "name"))

        binding.pay.setOnClickListener {
            val namePattern = Pattern.compile("^[A-Za-z0-9]+_[A-Za-z0-9]*\$")
            val nameMatcher = namePattern.matcher(binding.nicknameDonate.text.toString())
            val lettersDigitsPattern = Pattern.compile("^[A-Za-z0-9]*\$")
            val lettersDigitsMatcher = lettersDigitsPattern.matcher(binding.nicknameDonate.text.toString())

            // A name passes if it is letters and digits, one underscore, then letters and digits
            // (e.g. Ivan_Petrov), or letters and digits only (e.g. Ivan). The anchors make find()
            // test the whole text. The length check comes first because the second pattern alone
            // matches empty text.
            if (binding.nicknameDonate.length() == 0 || (!nameMatcher.find() && !lettersDigitsMatcher.find())) {
                Toast.makeText(this, "Введите корректный никнейм", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            // toIntOrNull gives null for text that is not a number or does not fit in an Int.
            // Null, zero and negative amounts are all rejected below.
            val amount = binding.amount.text.toString().toIntOrNull()

            if (binding.amount.length() == 0 || amount == null || amount > Int.MAX_VALUE || amount < 1) {
                Toast.makeText(this, "Введите корректную сумму", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            if (binding.chooseServer.selectedItemPosition == 0) {
                Toast.makeText(this, "Выберите сервер", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            // The server parameter is the spinner position, so the first server sends 1. The
            // nickname and amount go into the query exactly as typed.
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("https://payments.example/don/confirm/index.php?server=${binding.chooseServer.selectedItemPosition}&login=${binding.nicknameDonate.text}&sum=${binding.amount.text}") })
        }
    }
}
