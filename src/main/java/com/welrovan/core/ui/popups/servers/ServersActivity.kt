/*
 * Lets the user choose one of nine servers from a small popup and saves the choice. onCreate sizes
 * the window and then handles the nine slots in turn. For each slot it sets a click listener that
 * writes the slot's zero-based index under "server_number" in the "galletix-settings" preferences
 * and closes the popup. It also fills that slot's player labels from the entry at the same index
 * in Utilities.SERVERS. All nine listeners share one preferences editor, so the value read back
 * later is whichever slot was tapped last.
 */
package com.welrovan.core.ui.popups.servers

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.client.core.databinding.PopupServersBinding
import com.welrovan.core.utils.Utilities

class ServersActivity : AppCompatActivity() {
    private lateinit var binding: PopupServersBinding

    private fun setOrientation() {
        // Android O (API 26) leaves the orientation unspecified, and every other API level
        // requests sensor landscape.
        requestedOrientation =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so the orientation request is already set when the base
        // activity starts up.
        setOrientation()
        super.onCreate(savedInstanceState)
        binding = PopupServersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The size is in dp scaled by display density, so at density 2.0 the window is 1120 by 660
        // px.
        window?.setLayout(
            (560 * resources.displayMetrics.density).toInt(),
            (330 * resources.displayMetrics.density).toInt()
        )

        // A single editor is created here and reused by every slot listener below, with each click
        // calling apply on it.
        val editor = getSharedPreferences("galletix-settings", MODE_PRIVATE).edit()

        // apply saves the index asynchronously, so finish can close the popup without waiting for
        // the write to complete.
        binding.serverOne.setOnClickListener {
            editor.putInt("server_number", 0)
            editor.apply()
            finish()
        }

        // If SERVERS has no entry at this index, reading it throws before either label changes, so
        // both labels keep their layout text. The click listener above still works and saves index
        // 0 either way.
        try {
            binding.serverOnePlayers.text = Utilities.SERVERS[0].players.toString()
            // The separator is part of the max label, so players 12 and max 50 are shown as "12"
            // and " / 50".
            binding.serverOneMaxplayers.text = (" / ${Utilities.SERVERS[0].maxplayers}")
        } catch (_: Exception) {/*server maybe empty*/}

        binding.serverTwo.setOnClickListener {
            editor.putInt("server_number", 1)
            editor.apply()
            finish()
        }

        try {
            binding.serverTwoPlayers.text = Utilities.SERVERS[1].players.toString()
            binding.serverTwoMaxplayers.text = (" / ${Utilities.SERVERS[1].maxplayers}")
        } catch (_: Exception) {/*server maybe empty*/}

        // The third slot follows the same pattern as the first and saves index 2.
        binding.serverThree.setOnClickListener {
            editor.putInt("server_number", 2)
            editor.apply()
            finish()
        }

        try {
            binding.serverThreePlayers.text = Utilities.SERVERS[2].players.toString()
            binding.serverThreeMaxplayers.text = (" / ${Utilities.SERVERS[2].maxplayers}")
        } catch (_: Exception) {/*server maybe empty*/}

        binding.serverFour.setOnClickListener {
            editor.putInt("server_number", 3)
            editor.apply()
            finish()
        }

        try {
            binding.serverFourPlayers.text = Utilities.SERVERS[3].players.toString()
            binding.serverFourMaxplayers.text = (" / ${Utilities.SERVERS[3].maxplayers}")
        } catch (_: Exception) {/*server maybe empty*/}

        binding.serverFive.setOnClickListener {
            editor.putInt("server_number", 4)
            editor.apply()
            finish()
        }

        try {
            binding.serverFivePlayers.text = Utilities.SERVERS[4].players.toString()
            binding.serverFiveMaxplayers.text = (" / ${Utilities.SERVERS[4].maxplayers}")
        } catch (_: Exception) {/*server maybe empty*/}

        // The sixth slot saves index 5 and reads its labels from SERVERS[5].
        binding.serverSix.setOnClickListener {
            editor.putInt("server_number", 5)
            editor.apply()
            finish()
        }

        try {
            binding.serverSixPlayers.text = Utilities.SERVERS[5].players.toString()
            binding.serverSixMaxplayers.text = (" / ${Utilities.SERVERS[5].maxplayers}")
        } catch (_: Exception) {/*server maybe empty*/}

        binding.serverSeven.setOnClickListener {
            editor.putInt("server_number", 6)
            editor.apply()
            finish()
        }

        try {
            binding.serverSevenPlayers.text = Utilities.SERVERS[6].players.toString()
            binding.serverSevenMaxplayers.text = (" / ${Utilities.SERVERS[6].maxplayers}")
        } catch (_: Exception) {/*server maybe empty*/}

        binding.serverEight.setOnClickListener {
            editor.putInt("server_number", 7)
            editor.apply()
            finish()
        }

        try {
            binding.serverEightPlayers.text = Utilities.SERVERS[7].players.toString()
            binding.serverEightMaxplayers.text = (" / ${Utilities.SERVERS[7].maxplayers}")
        } catch (_: Exception) {/*server maybe empty*/}

        // The ninth and last slot saves index 8, which is the highest value "server_number" can
        // get from this popup.
        binding.serverNine.setOnClickListener {
            editor.putInt("server_number", 8)
            editor.apply()
            finish()
        }

        try {
            binding.serverNinePlayers.text = Utilities.SERVERS[8].players.toString()
            binding.serverNineMaxplayers.text = (" / ${Utilities.SERVERS[8].maxplayers}")
        } catch (_: Exception) {/*server maybe empty*/}

        // Closing the popup this way writes nothing, so any earlier "server_number" value stays as
        // it was.
        binding.closeServers.setOnClickListener {
            finish()
        }
    }
}
