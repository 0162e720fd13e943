/*
 * Makes no assertions: after the wait it prints the total online count, the chosen server, the
 * promo code, the nickname, the state of each news view, the status line and the Play button,
 * whatever state was reached.
 */
package com.welrovan.core

import android.view.View
import com.welrovan.core.ui.activities.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.io.File

/**
 * The start command (see README): Robolectric is the launcher's host. Starts the launcher-server
 * stand-in over stubs/data, opens MainActivity as a user would and prints what the main screen
 * shows. Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StartLauncher {
    @Test
    fun start() {
        // The path is relative, so the run must start from the directory that contains stubs/data.
        val server = TestHost.startServer(File("stubs/data"))
        try {
            TestHost.wifi()
            TestHost.grant()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val b = activity.binding
            // The wait's result is ignored; if the conditions never hold, the report shows the
            // state at the timeout.
            TestHost.idleUntil { b.statusBar.visibility == View.GONE && b.play.isEnabled && b.totalOnline.text.isNotEmpty() }
            // A news view counts as loaded when it has a click listener, as a placeholder when it
            // only has a drawable, and as absent otherwise; newlines in the server name become
            // spaces.
            println("""
                |Общий онлайн: ${b.totalOnline.text}
                |Сервер: ${b.serverName.text.toString().replace('\n', ' ')}, онлайн ${b.serverOnline.text}
                |Промокод: ${b.promocode.text}
                |Никнейм: ${b.nickname.text}
                |Новости: ${listOf(b.mainNews, b.lastNewsOne, b.lastNewsTwo).map { if (it.hasOnClickListeners()) "загружена" else if (it.drawable != null) "заглушка" else "нет" }}
                |Статус: ${b.progressText.text} (${if (b.statusBar.visibility == View.VISIBLE) "показан" else "скрыт"})
                |Кнопка «Играть» ${if (b.play.isEnabled) "доступна" else "недоступна"}
                """.trimMargin())
        } finally {
            server.stop()
        }
    }
}
