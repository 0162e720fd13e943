/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived takes the
 * title, body and image values from the data payload and passes them to sendNotification.
 * sendNotification builds the notification and, when an image link is present, downloads it
 * through getBitmapFromURL for an expanded picture layout. On Android 8.0 and later it registers
 * the channel before posting. Messages with an empty data map produce nothing.
 */
package com.welrovan.core.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import com.client.core.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class NotificationManagerService : FirebaseMessagingService() {

    /**
     * Only the data payload is read. Missing keys arrive as null, so a payload without an image
     * key yields a plain text notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.data.isNotEmpty()) sendNotification(remoteMessage.data["title"], remoteMessage.data["body"], remoteMessage.data["image"])
    }

    private fun sendNotification(title: String?, body: String?, image: String?) {
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // This string is both the channel id and the channel name shown to the user, and the
        // builder and the channel must share it.
        val mainChannelId = "Основное"
        val notificationBuilder =
            NotificationCompat.Builder(this, mainChannelId)
                .setSmallIcon(R.drawable.ic_notifications_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
        // On Android 8.0 and later the channel's IMPORTANCE_HIGH below governs display instead of
        // this priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) notificationBuilder.priority = NotificationCompat.PRIORITY_HIGH
        if (image != null) {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            val pictureUrl = image.toUri()
            // The download blocks until it finishes or fails. On an IOException the bitmap is
            // null, and the notification is still posted with a null picture.
            val fullSizeBitmap = getBitmapFromURL(pictureUrl)
            bigPictureStyle.bigPicture(fullSizeBitmap)
            // Clearing the large icon in the expanded view keeps the image from appearing twice;
            // collapsed, it still shows as the large icon.
            bigPictureStyle.bigLargeIcon(null)
            bigPictureStyle.setSummaryText(body)
            notificationBuilder.setLargeIcon(fullSizeBitmap)
            notificationBuilder.setStyle(bigPictureStyle)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = mainChannelId
            // Re-creating an existing channel id does not duplicate it, so repeating this for
            // every message keeps the settings the user has changed.
            val notificationChannel = NotificationChannel(mainChannelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            notificationChannel.setSound(defaultSoundUri, audioAttributes)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    override fun onNewToken(token: String) {}

    private fun getBitmapFromURL(imageUrl: Uri): Bitmap? {
        return try {
            val url = URL(imageUrl.toString())
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            // use closes the stream after decoding, then the connection is released. decodeStream
            // returns null for data it cannot decode.
            input.use { BitmapFactory.decodeStream(it) }.also { connection.disconnect() }
        } catch (ex: IOException) {
            Utilities.writeLog(Utilities.LogLevel.ERROR, ex.toString())
            null
        }
    }
}
