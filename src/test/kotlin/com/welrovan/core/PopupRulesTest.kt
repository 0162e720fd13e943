/*
 * Opens each popup activity on its own with a plain intent, drives its views through the generated
 * view bindings, and checks the order of validation, the error toasts and what lands in shared
 * preferences or the game's settings.ini. Nicknames are checked in both the rename and donate
 * popups, and the donate popup checks the amount before the server. The extra-materials switch is
 * gated first by device memory and then by the installed game. Graphics choices are read back, and
 * stored values that are not offered are rewritten.
 */
package com.welrovan.core

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import com.client.core.databinding.PopupChangeNicknameBinding
import com.client.core.databinding.PopupDonateBinding
import com.client.core.databinding.PopupSettingsBinding
import com.welrovan.core.ui.popups.change_nickname.ChangeNicknameActivity
import com.welrovan.core.ui.popups.donate.DonateActivity
import com.welrovan.core.ui.popups.news.NewsActivity
import com.welrovan.core.ui.popups.settings.SettingsActivity
import com.welrovan.core.utils.INIFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The popups' rules and error paths. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PopupRulesTest {
    private val prefs get() = TestHost.app.getSharedPreferences("galletix-settings", 0)
    private val game get() = File(Environment.getExternalStorageDirectory(), "Барвиха")
    /**
     * Builds a new INIFile on every call instead of keeping one, so each read goes through the
     * file the popup last saved.
     */
    private fun ini() = INIFile("$game/SAMP/settings.ini")

    @Before
    fun reset() = TestHost.resetUtilities()

    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(TestHost.app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /**
     * The first child of the content frame is the inflated layout root, which is what the
     * Binding.bind calls expect.
     */
    private fun root(a: Activity): View = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    /**
     * Clears the recorded toast after reading it, so each call sees only toasts shown since the
     * previous call, or null.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }

    @Test
    fun nicknamePatternsInChangeNicknameAndDonate() {
        // Valid cases use Latin letters or digits with at most one underscore, never leading;
        // invalid ones are empty, start with an underscore, contain two underscores or use
        // Cyrillic.
        for ((name, valid) in listOf("Name" to true, "Name_Surname" to true, "Name_" to true, "Ivan2" to true,
                "" to false, "_Name" to false, "a_b_c" to false, "Имя" to false)) {
            val change = open(ChangeNicknameActivity::class.java)
            PopupChangeNicknameBinding.bind(root(change)).run {
                nicknameConfirmation.setText(name)
                positive.performClick()
            }
            assertEquals(name, valid, change.isFinishing)
            assertEquals(name, if (valid) null else "Введите корректный никнейм", toast())
            if (valid) assertEquals(name, ini().getStringProperty("client", "name"))

            val donate = open(DonateActivity::class.java)
            PopupDonateBinding.bind(root(donate)).run {
                nicknameDonate.setText(name)
                pay.performClick()
            }
            // The donate amount field is left empty, so a valid name moves the error on to the
            // amount, which shows the name is checked first.
            assertEquals(name, if (valid) "Введите корректную сумму" else "Введите корректный никнейм", toast())
        }
    }

    @Test
    fun donateAmountThenServer() {
        val donate = open(DonateActivity::class.java)
        val b = PopupDonateBinding.bind(root(donate))
        b.nicknameDonate.setText("Ivan_Petrov")
        // Rejected amounts are empty, zero, negative and 2147483648, one past Int.MAX_VALUE;
        // 2147483647 passes, and the server choice is checked next without opening a page.
        for (amount in listOf("", "0", "-5", "2147483648")) {
            b.amount.setText(amount)
            b.pay.performClick()
            assertEquals(amount, "Введите корректную сумму", toast())
        }
        b.amount.setText("2147483647")
        b.pay.performClick()
        assertEquals("Выберите сервер", toast())
        assertNull(shadowOf(donate).nextStartedActivity)
    }

    @Test
    fun extraMaterialsNeedMemoryAndTheGame() {
        val am = shadowOf(TestHost.app.getSystemService(ActivityManager::class.java))
        fun click(): SettingsActivity = open(SettingsActivity::class.java).also {
            PopupSettingsBinding.bind(root(it)).run { graphics.performClick(); extraMaterials.performClick() }
        }
        File(game, "texdb").mkdirs()
        File(game, "texdb/player.img").writeText("")
        // 3L shl 30 is 3221225472 bytes, exactly 3 GiB, and is refused; one byte more passes the
        // memory check, so memory must strictly exceed 3 GiB.
        am.setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 3L shl 30 })
        assertFalse(click().isFinishing)
        assertEquals("Для игры с улучшенной графикой необходимо устройство мощнее.", toast())

        am.setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = (3L shl 30) + 1 })
        File(game, "texdb/player.img").delete()
        assertFalse(click().isFinishing)
        assertEquals("Чтобы установить улучшенную графику, установите игру", toast())
        assertFalse(prefs.contains("request_install"))

        File(game, "texdb/player.img").writeText("")
        prefs.edit().putBoolean("extra_materials", true).apply()
        // With the game present and extra_materials already on, the popup finishes and stores
        // request_install as 1.
        assertTrue(click().isFinishing)
        assertEquals(1, prefs.getInt("request_install", -1))
    }

    @Test
    fun graphicsSettingsAreReadBackAndUnknownValuesNormalised() {
        ini().apply {
            // 45 fps and 10 chat lines are not offered values; opening the graphics tab must
            // rewrite them as 60 and 8, with ChatSizeY 220.
            setIntegerProperty("gui", "fps", 45, null)
            setIntegerProperty("gui", "ChatMaxMessages", 10, null)
        }.save()
        PopupSettingsBinding.bind(root(open(SettingsActivity::class.java))).run {
            graphics.performClick()
            assertTrue(fps60.isChecked)
            assertTrue(chat8.isChecked)
            assertFalse(font.isChecked)
            ini().run {
                assertEquals(60, getIntegerProperty("gui", "fps"))
                assertEquals(8, getIntegerProperty("gui", "ChatMaxMessages"))
                assertEquals(220, getIntegerProperty("gui", "ChatSizeY"))
            }
            fps30.performClick()
            chat12.performClick()
            font.performClick()
        }
        // chat12 gives ChatSizeY 330; together with 8 giving 220 and 16 giving 440 in PopupsTest,
        // the expected height is 27.5 per chat line.
        assertEquals(330, ini().getIntegerProperty("gui", "ChatSizeY"))
        PopupSettingsBinding.bind(root(open(SettingsActivity::class.java))).run {
            graphics.performClick()
            assertTrue(fps30.isChecked)
            assertTrue(chat12.isChecked)
            assertTrue(font.isChecked)
            font.performClick()
        }
        // Unchecking the font box writes arial.ttf; checking it writes arial-b.ttf.
        assertEquals("arial.ttf", ini().getStringProperty("gui", "Font"))
    }

    @Test
    fun newsPopupClosesWithoutItsItem() {
        // Both with no news_id extra and with news_id 0, the popup is already finishing after
        // setup, since no news item is available to it here.
        assertTrue(open(NewsActivity::class.java).isFinishing)
        assertTrue(open(NewsActivity::class.java, Intent(TestHost.app, NewsActivity::class.java).putExtra("news_id", 0)).isFinishing)
    }
}
