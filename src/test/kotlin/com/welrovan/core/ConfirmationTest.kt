/*
 * Builds ConfirmationActivity under Robolectric with the type passed as its enum ordinal, reads
 * the question and both button labels as one string, clicks a button and checks what followed. An
 * effect can be a permission request with its request code, an install choice written to the
 * "request_install" preference, a static flag in Utilities, or an install intent started for
 * result. The looper is paused, so anything posted to the main thread runs only when the test
 * idles it.
 */
package com.welrovan.core

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.client.core.R
import com.welrovan.core.ui.popups.confirmation.ConfirmationActivity
import com.welrovan.core.ui.popups.confirmation.ConfirmationType
import com.welrovan.core.ui.popups.confirmation.ConfirmationType.*
import com.welrovan.core.utils.Utilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.io.File

/** Confirmation popup: each ConfirmationType's question, buttons and action, clicked as the user clicks them. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ConfirmationTest {
    /**
     * Reads the preferences file that the popup writes. It is a getter, so each use looks up
     * TestHost.app's preferences again.
     */
    private val prefs get() = TestHost.app.getSharedPreferences("galletix-settings", 0)

    /**
     * Runs before every test, so the Utilities flags asserted below start each test from
     * TestHost's reset state.
     */
    @Before
    fun reset() = TestHost.resetUtilities()

    /**
     * setup() takes the activity through create, start and resume, so its buttons are live when
     * this returns. force_update is added only when force is non-null, so a type can be opened
     * with the extra absent, true or false.
     */
    private fun open(type: ConfirmationType, force: Boolean? = null): ConfirmationActivity {
        val intent = Intent(TestHost.app, ConfirmationActivity::class.java).putExtra("confirmation_type", type.ordinal)
        force?.let { intent.putExtra("force_update", it) }
        return Robolectric.buildActivity(ConfirmationActivity::class.java, intent).setup().get()
    }

    /**
     * A view that is not visible reads as "-". A forced launcher update with Cancel hidden
     * therefore reads "question | - | Установить".
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "-" }

    private fun Activity.screen() = "${text(R.id.issue)} | ${text(R.id.negative)} | ${text(R.id.positive)}"

    /**
     * Returns the last requested permissions with their request code, for example
     * listOf(WRITE_EXTERNAL_STORAGE) to 0.
     */
    private fun Activity.permission() = shadowOf(this).lastRequestedPermission.let { it.requestedPermissions.toList() to it.requestCode }

    /** Opens [type], checks "question | negative | positive", clicks [button] and returns the popup. */
    private fun click(type: ConfirmationType, screen: String, button: Int = R.id.positive, force: Boolean? = null) =
        open(type, force).apply {
            // Uses the type's name as the failure message, so a mismatch names the
            // ConfirmationType that produced it.
            assertEquals(type.name, screen, screen())
            findViewById<View>(button).performClick()
        }

    /**
     * Takes and consumes the next activity started for result. A second call therefore checks a
     * newly started install, not the same one again. The intent must carry the install action, the
     * FileProvider URI of launcher.apk and the read-URI grant.
     */
    private fun installIntent(popup: Activity): Intent = shadowOf(popup).nextStartedActivityForResult.intent.also {
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, it.action)
        assertEquals("content://com.galletix.launcher.provider/files/launcher.apk", it.data.toString())
        assertTrue(it.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun eachTypeShowsItsTextAndDoesItsAction() {
        // The storage permission request uses code 0 and the audio request uses code 1. The audio
        // popup also sets IS_AUDIO_RECORDING_REQUESTED and finishes.
        val write = "Для корректной работы игры необходимо получить разрешение на запись во внешнее запоминающее устройство."
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) to 0, click(REQUEST_WRITE_EXTERNAL_STORAGE, "$write | Отмена | Подтвердить").permission())
        val audio = "В игре используется голосовой чат, для корректной его работы необходимо получить разрешение на запись аудио с микрофона."
        val audioPopup = click(REQUEST_RECORD_AUDIO, "$audio | Отмена | Подтвердить")
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO) to 1, audioPopup.permission())
        assertTrue(Utilities.IS_AUDIO_RECORDING_REQUESTED && audioPopup.isFinishing)

        // Each install or update type writes its own request_install value: 0 for the game, 1 for
        // files and 2 for extras. The preference is set back to -1 before each click, so a value
        // left by the previous type cannot pass.
        listOf(
            Triple(REQUEST_INSTALL_GAME, "Для игры на наших серверах необходимо установить игру и дополнительные файлы.", 0),
            Triple(REQUEST_UPDATE_GAME, "Доступно новое обновление для игры и дополнительных файлов.", 0),
            Triple(REQUEST_UPDATE_FILES, "Доступно новое обновление для дополнительных файлов.", 1),
            Triple(REQUEST_UPDATE_EXTRA_MATERIALS, "Доступно новое обновление для улучшенной графики.", 2)
        ).forEach { (type, question, install) ->
            prefs.edit().putInt("request_install", -1).apply()
            click(type, "$question | Отмена | Установить")
            assertEquals(type.name, install, prefs.getInt("request_install", -1))
        }
        // A forced launcher update hides Cancel and writes request_install 3 with force_update
        // true.
        click(REQUEST_UPDATE_LAUNCHER, "Доступно новое обновление для клиента. | - | Установить", force = true)
        assertEquals(3 to true, prefs.getInt("request_install", -1) to prefs.getBoolean("force_update", false))
        // Without force, Cancel is shown, and clicking it sets IS_CANCEL_UPDATE_CLIENT.
        click(REQUEST_UPDATE_LAUNCHER, "Доступно новое обновление для клиента. | Отмена | Установить", R.id.negative, false)
        assertTrue(Utilities.IS_CANCEL_UPDATE_CLIENT)

        // The launcher install goes through the FileProvider; a failed install turns the popup into the retry screen.
        File(TestHost.app.getExternalFilesDir(null), "launcher.apk").writeText("apk")
        // The popup stays open while it waits for the installer's result.
        val install = click(REQUEST_INSTALL_LAUNCHER, "Клиент был скачан, подтвердите установку. | Отмена | Подтвердить")
        val request = installIntent(install)
        assertFalse(install.isFinishing)
        // A RESULT_CANCELED turns the same popup into the retry screen. Clicking Retry there
        // starts a new install intent.
        shadowOf(install).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertEquals("Не удалось установить клиент. | Отмена | Повторить", install.screen())
        install.findViewById<View>(R.id.positive).performClick()
        installIntent(install)

        // REQUEST_RETRY_UPDATE_LAUNCHER opens directly on the retry screen, and its Retry also
        // starts the install.
        installIntent(click(REQUEST_RETRY_UPDATE_LAUNCHER, "Не удалось установить клиент. | Отмена | Повторить"))
        // Cancel on the game install finishes the popup without writing anything.
        assertTrue(click(REQUEST_INSTALL_GAME, "Для игры на наших серверах необходимо установить игру и дополнительные файлы. | Отмена | Установить", R.id.negative).isFinishing)
    }
}
