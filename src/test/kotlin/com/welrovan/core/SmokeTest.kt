/*
 * Opens the main screen and every popup once with Robolectric's full setup, each with the start
 * extras it reads, and fails with the activity's class name if any ends up without a content
 * frame.
 */
package com.welrovan.core

import android.app.Activity
import android.content.Intent
import com.welrovan.core.ui.activities.main.MainActivity
import com.welrovan.core.ui.popups.change_nickname.ChangeNicknameActivity
import com.welrovan.core.ui.popups.confirmation.ConfirmationActivity
import com.welrovan.core.ui.popups.confirmation.ConfirmationType
import com.welrovan.core.ui.popups.donate.DonateActivity
import com.welrovan.core.ui.popups.more_news.MoreNewsActivity
import com.welrovan.core.ui.popups.news.NewsActivity
import com.welrovan.core.ui.popups.servers.ServersActivity
import com.welrovan.core.ui.popups.settings.SettingsActivity
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The main screen and each popup open with their real layouts: each binding finds all its views. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SmokeTest {
    @Before
    fun reset() = TestHost.resetUtilities()

    private fun open(type: Class<out Activity>, intent: Intent = Intent(TestHost.app, type)) {
        // setup() drives create, start and resume, so a binding that cannot find one of its views
        // throws here and fails the test.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        assertNotNull(type.simpleName, activity.window.decorView.findViewById(android.R.id.content))
    }

    @Test
    fun screensOpen() {
        open(MainActivity::class.java)
        open(ServersActivity::class.java)
        open(SettingsActivity::class.java)
        open(ChangeNicknameActivity::class.java)
        open(DonateActivity::class.java)
        open(MoreNewsActivity::class.java)
        // NewsActivity is given item 0, and ConfirmationActivity is given its type as a
        // ConfirmationType ordinal under confirmation_type.
        open(NewsActivity::class.java, Intent(TestHost.app, NewsActivity::class.java).putExtra("news_id", 0))
        open(ConfirmationActivity::class.java, Intent(TestHost.app, ConfirmationActivity::class.java)
            .putExtra("confirmation_type", ConfirmationType.REQUEST_INSTALL_GAME.ordinal))
    }
}
