/*
 * Drives the push-message service directly with hand-built message data and reads back what the
 * shadowed NotificationManager recorded. Before each test an 8x4 PNG is written to a temporary
 * folder and a LauncherServer is started over that folder, so an image link can point at a real
 * HTTP file; after each test the server is stopped. One test checks a full message with a picture,
 * including the channel it is posted on. The other checks that empty data posts nothing and that
 * an unreachable image drops only the picture.
 */
package com.welrovan.core

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.welrovan.core.utils.NotificationManagerService
import com.welrovan.stubs.LauncherServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Job 7: a push message posts the launcher's notification. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class NotificationTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: LauncherServer
    private val service = Robolectric.buildService(NotificationManagerService::class.java).create().get()
    /**
     * Re-read on every access, so it reflects the notifications posted so far rather than a
     * snapshot taken at construction.
     */
    private val posted get() = shadowOf(TestHost.app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun start() {
        ImageIO.write(BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", File(tmp.root, "push.png"))
        server = LauncherServer(tmp.root).apply { start() }
    }

    @After
    fun stop() = server.stop()

    /**
     * Calls onMessageReceived on the same service instance each time and returns the notification
     * only when exactly one has been posted; none or several give null.
     */
    private fun receive(vararg data: Pair<String, String>): Notification? {
        service.onMessageReceived(RemoteMessage(mapOf(*data)))
        return posted.singleOrNull()
    }

    @Test
    fun messageWithImagePostsNotificationWithPicture() {
        val n = receive("title" to "Акция", "body" to "Двойной донат", "image" to "${server.baseUrl()}/push.png")!!
        assertEquals("Основное", n.channelId)
        assertEquals("Акция", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Двойной донат", n.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE))
        assertNotNull(TestHost.app.getSystemService(NotificationManager::class.java).getNotificationChannel("Основное"))
    }

    @Test
    fun pictureIsLeftOutWhenItFailsAndEmptyDataPostsNothing() {
        receive()
        assertTrue(posted.isEmpty())
        // missing.png was never written to the folder, so the image fetch fails, yet the title and
        // text must still be posted.
        val n = receive("title" to "Акция", "body" to "Текст", "image" to "${server.baseUrl()}/missing.png")!!
        assertEquals("Текст", n.extras.getString(Notification.EXTRA_TEXT))
        assertNull(n.extras.get(Notification.EXTRA_PICTURE))
        assertNull(receive("title" to "Без картинки")!!.extras.get(Notification.EXTRA_PICTURE))
    }
}
