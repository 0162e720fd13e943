/*
 * Runs the whole app against a local HTTP server. Before each test it writes urls.json, nine
 * servers, three news items with PNG images and a game-settings file into a temporary folder,
 * serves that folder, opens MainActivity and waits until Play is enabled and the news and server
 * lists are filled. Each test then clicks a main-screen control, takes the intent that click
 * started and builds the target activity from it, so each popup receives exactly the extras its
 * caller sends. Results are read from view bindings, shared preferences and settings.ini, and
 * changes are checked on the main screen again after a pause and resume.
 */
package com.welrovan.core

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.client.core.R
import com.client.core.databinding.PopupChangeNicknameBinding
import com.client.core.databinding.PopupDonateBinding
import com.client.core.databinding.PopupMoreNewsBinding
import com.client.core.databinding.PopupNewsBinding
import com.client.core.databinding.PopupServersBinding
import com.client.core.databinding.PopupSettingsBinding
import com.welrovan.core.ui.activities.main.MainActivity
import com.welrovan.core.ui.popups.change_nickname.ChangeNicknameActivity
import com.welrovan.core.ui.popups.donate.DonateActivity
import com.welrovan.core.ui.popups.more_news.MoreNewsActivity
import com.welrovan.core.ui.popups.news.NewsActivity
import com.welrovan.core.ui.popups.servers.ServersActivity
import com.welrovan.core.ui.popups.settings.SettingsActivity
import com.welrovan.core.utils.INIFile
import com.welrovan.core.utils.Utilities
import com.welrovan.stubs.LauncherServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Jobs 1-6: each popup opened from the main screen (or the settings popup) as the user opens it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PopupsTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: LauncherServer
    private lateinit var controller: ActivityController<MainActivity>
    private val prefs get() = TestHost.app.getSharedPreferences("galletix-settings", 0)
    private val game get() = File(Environment.getExternalStorageDirectory(), "Барвиха")
    private fun ini() = INIFile("$game/SAMP/settings.ini")

    @Before
    fun start() {
        TestHost.resetUtilities()
        val d = tmp.root
        val keys = "CACHE FILES_HASHES FILES EXTRA_MATERIALS_HASHES EXTRA_MATERIALS VERSIONS GAME_SETTINGS NEWS SERVERS VK LAUNCHER RC_LAUNCHER REFERAL"
        // Every link key maps to a file named after the lowercased key under @BASE@; for example,
        // URL_NEWS maps to @BASE@/news.json.
        File(d, "urls.json").writeText(keys.split(" ").joinToString(",", "{", "}") { "\"URL_$it\": \"@BASE@/${it.lowercase()}.json\"" })
        File(d, "servers.json").writeText((1..9).joinToString(",", "[", "]") {
            """{"address": "127.0.0.1:$it", "players": ${it * 10}, "maxplayers": ${it * 100}, "gamemode": "RP", "api": "@BASE@/api", "code": "ru"}"""
        })
        // Three items, Новость 1 to 3, each pointing at an 8x4 PNG that is written on the next
        // line.
        File(d, "news.json").writeText((1..3).joinToString(",", "{\"news\": [", "]}") { "{\"text\": \"Новость $it\", \"image\": \"@BASE@/n$it.png\"}" })
        for (i in 1..3) ImageIO.write(BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", File(d, "n$i.png"))
        File(d, "game_settings.json").writeText("настройки игры")
        server = TestHost.startServer(d)
        TestHost.wifi()
        TestHost.grant()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Setup fails unless Play becomes enabled and exactly 3 news items and 9 servers are
        // loaded within idleUntil's wait.
        assertTrue(TestHost.idleUntil { controller.get().binding.play.isEnabled && Utilities.NEWS.size == 3 && Utilities.SERVERS.size == 9 })
    }

    @After
    fun stop() = server.stop()

    /**
     * Read through the controller on every use, so it is always the activity the controller
     * currently holds.
     */
    private val main get() = controller.get()

    /** Opens the activity [from] just started, as Android would. */
    private fun <T : Activity> open(from: Activity, type: Class<T>): T {
        // Consumes the next started intent from the shadow, so each intent can be opened only
        // once, and it must name the expected class.
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun root(a: Activity): View = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    /**
     * The resource id a drawable was created from, used to tell the enabled tab icons from the
     * plain ones.
     */
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId

    @Test
    fun serversPopupStoresTheServerShownOnTheMainScreen() {
        main.binding.servers.performClick()
        val popup = open(main, ServersActivity::class.java)
        val b = PopupServersBinding.bind(root(popup))
        assertEquals("30", b.serverThreePlayers.text.toString())
        assertEquals(" / 900", b.serverNineMaxplayers.text.toString())
        b.serverThree.performClick()
        assertTrue(popup.isFinishing)
        // The third server is stored as 2, so server_number is zero-based.
        assertEquals(2, prefs.getInt("server_number", -1))
        // The test relies on a pause and resume to make the main screen show the stored choice:
        // the marker, icon, name and online count of server three.
        controller.pause().resume()
        assertEquals(View.VISIBLE, main.binding.selectedServerThree.visibility)
        assertEquals(View.GONE, main.binding.selectedServerOne.visibility)
        assertEquals(R.drawable.server_icon_three, icon(main.binding.serverIcon))
        assertEquals("БАРВИХА\nЮЖНАЯ", main.binding.serverName.text.toString())
        assertEquals("30", main.binding.serverOnline.text.toString())
    }

    @Test
    fun settingsClientTab() {
        prefs.edit().putInt("server_number", 6).putString("nickname", "Ivan_Petrov").apply()
        main.binding.settings.performClick()
        val popup = open(main, SettingsActivity::class.java)
        val b = PopupSettingsBinding.bind(root(popup))
        assertEquals("Name_Surname", b.nicknameSettings.text.toString())
        b.changeNickname.performClick()
        assertEquals(ChangeNicknameActivity::class.java.name, shadowOf(popup).nextStartedActivity.component?.className)

        // server_number 6 selects Барвиха Luxury in the spinner; choosing position 4 is saved,
        // after idling, as server_number 4.
        assertEquals("Барвиха Luxury", b.currentServer.selectedItem)
        b.currentServer.setSelection(4)
        TestHost.idleUntil { prefs.getInt("server_number", -1) == 4 }
        assertEquals(4, prefs.getInt("server_number", -1))

        // Notifications default to on, and each click writes the toggled value at once.
        assertTrue(b.notifications.isChecked)
        b.notifications.performClick()
        assertFalse(prefs.getBoolean("notifications", true))
        b.notifications.performClick()
        assertTrue(prefs.getBoolean("notifications", false))

        ini().apply { setStringProperty("client", "name", "Ivan_Petrov", null); setIntegerProperty("gui", "fps", 90, null) }.save()
        b.resetSettings.performClick()
        // The test waits for the success toast rather than asserting at once. The reset copies the
        // served game-settings text into gta_sa.set, empties client/name, leaves fps reading as
        // Int.MAX_VALUE and drops the nickname preference.
        assertTrue(TestHost.idleUntil { ShadowToast.getTextOfLatestToast() == "Настройки были успешно сброшены" })
        assertEquals("настройки игры", File(game, "gta_sa.set").readText())
        assertEquals("", ini().getStringProperty("client", "name"))
        assertEquals(Int.MAX_VALUE, ini().getIntegerProperty("gui", "fps"))
        assertFalse(prefs.contains("nickname"))

        b.reinstallGame.performClick()
        // Reinstall stores request_install as 0 and closes the popup.
        assertEquals(0, prefs.getInt("request_install", -1))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun settingsGraphicsTab() {
        main.binding.settings.performClick()
        val popup = open(main, SettingsActivity::class.java)
        val b = PopupSettingsBinding.bind(root(popup))
        b.graphics.performClick()
        assertEquals(View.GONE, b.clientSettings.visibility)
        assertEquals(View.VISIBLE, b.graphicsSettings.visibility)
        // The tab icons swap between their enabled and plain drawables as the tabs change.
        assertEquals(R.drawable.graphics_enabled, icon(b.graphics))
        assertEquals(R.drawable.client, icon(b.client))
        b.fps90.performClick()
        b.chat16.performClick()
        b.font.performClick()
        // fps90, chat16 and the font box give fps 90, 16 lines with ChatSizeY 440, and the bold
        // font file.
        ini().run {
            assertEquals(90, getIntegerProperty("gui", "fps"))
            assertEquals(16, getIntegerProperty("gui", "ChatMaxMessages"))
            assertEquals(440, getIntegerProperty("gui", "ChatSizeY"))
            assertEquals("arial-b.ttf", getStringProperty("gui", "Font"))
        }
        b.client.performClick()
        assertEquals(View.VISIBLE, b.clientSettings.visibility)
        assertEquals(View.GONE, b.graphicsSettings.visibility)
        assertEquals(R.drawable.client_enabled, icon(b.client))
        assertEquals(R.drawable.graphics, icon(b.graphics))

        shadowOf(popup.getSystemService(android.app.ActivityManager::class.java))
            .setMemoryInfo(android.app.ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30 })
        File(game, "texdb").mkdirs()
        File(game, "texdb/player.img").writeText("")
        // The client tab is showing at this point, so the graphics tab is reopened before the
        // switch is clicked.
        b.graphics.performClick()
        b.extraMaterials.performClick()
        assertEquals(2, prefs.getInt("request_install", -1))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun changeNicknamePopupSavesTheName() {
        main.binding.settings.performClick()
        // Kept as a controller rather than just an activity, so it can be paused and resumed after
        // the rename.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        PopupSettingsBinding.bind(root(settings.get())).changeNickname.performClick()
        val popup = open(settings.get(), ChangeNicknameActivity::class.java)
        val b = PopupChangeNicknameBinding.bind(root(popup))
        b.nicknameConfirmation.setText("Ivan_Petrov")
        b.positive.performClick()
        assertTrue(popup.isFinishing)
        assertEquals("Ivan_Petrov", ini().getStringProperty("client", "name"))
        settings.pause().resume()
        // After the resume, the settings popup shows the name just saved.
        assertEquals("Ivan_Petrov", PopupSettingsBinding.bind(root(settings.get())).nicknameSettings.text.toString())
    }

    @Test
    fun donatePopupOpensThePaymentPage() {
        ini().apply { setStringProperty("client", "name", "Ivan_Petrov", null) }.save()
        main.binding.donate.performClick()
        val popup = open(main, DonateActivity::class.java)
        val b = PopupDonateBinding.bind(root(popup))
        // The nickname field is prefilled from client/name in settings.ini.
        assertEquals("Ivan_Petrov", b.nicknameDonate.text.toString())
        b.amount.setText("500")
        b.chooseServer.setSelection(3)
        b.pay.performClick()
        val page = shadowOf(popup).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The payment link ends with server, login and sum parameters; spinner position 3 is sent
        // as server=3.
        assertTrue(page.dataString!!, page.dataString!!.endsWith("?server=3&login=Ivan_Petrov&sum=500"))
    }

    @Test
    fun newsPopupShowsTheTappedItem() {
        // lastNewsOne opens the second news item, Новость 2.
        main.binding.lastNewsOne.performClick()
        val popup = open(main, NewsActivity::class.java)
        val b = PopupNewsBinding.bind(root(popup))
        assertEquals("Новость 2", b.newsText.text.toString())
        assertNotNull(b.newsImage.drawable)
        assertFalse(popup.isFinishing)
    }

    @Test
    fun moreNewsPopupListsAllNewsInTwoColumns() {
        main.binding.moreNews.performClick()
        val popup = open(main, MoreNewsActivity::class.java)
        val grid = PopupMoreNewsBinding.bind(root(popup)).newsContainer
        assertEquals(3, grid.childCount)
        assertEquals(2, grid.columnCount)
        assertNotNull((grid.getChildAt(0) as ImageView).drawable)
        val (first, second, third) = (0..2).map { grid.getChildAt(it) }
        // The second child sits on the first row to the right of the first, and the third starts
        // at or below the first row's bottom, which gives two columns.
        assertTrue(second.top == first.top && second.left > first.right && third.top >= first.bottom)
        // Tapping the third tile opens NewsActivity from the grid popup, showing Новость 3.
        grid.getChildAt(2).performClick()
        val news = open(popup, NewsActivity::class.java)
        assertEquals("Новость 3", PopupNewsBinding.bind(root(news)).newsText.text.toString())
    }
}
