/*
 * Runs as a started service that downloads scheduled notifications and posts each one once, inside
 * its time window. onStartCommand starts two timers that fire at once and then every 180000 ms (3
 * minutes). The first resolves the notifications URL from a links file, loads the entries into the
 * shared notifications list, and stops after its first fully successful pass. The second scans
 * that list and posts each entry whose window contains the current time and whose uuid is not yet
 * flagged in the "galletix-notifications" preferences. showNotification sets that flag, so each
 * uuid is shown once until the preferences are cleared.
 */
package com.galletix.launcher.notifications

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.galletix.launcher.R
import com.galletix.launcher.activity.SplashActivity
import app.launcher.common.Utilities
import app.launcher.common.model.NotificationData
import org.json.JSONException
import org.json.JSONObject
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

class NotificationsService : IntentService("NotificationService") {

    /**
     * Copy-on-write because the fetch timer adds entries while the check timer iterates on another
     * thread; each loop walks a snapshot, so it never throws ConcurrentModificationException.
     */
    private val notifications = CopyOnWriteArrayList<NotificationData>()

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Does nothing; all work is done by the timers started in onStartCommand, which does not call
     * the superclass.
     */
    override fun onHandleIntent(intent: Intent?) {
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Utilities.log(this, 'i', "A timer is started to retrieve notifications data")
        val getNotificationsDataTimer = Timer()
            getNotificationsDataTimer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // When the device is offline, this tick is skipped and the fetch is retried
                    // three minutes later.
                    if (Utilities.isOnline(applicationContext)) {
                        try {
                            Utilities.log(applicationContext, 'i', "Getting a file from the server with links to files (Service)")
                            // The fetch takes two steps: the links file supplies
                            // URL_NOTIFICATIONS, which is stored in Utilities.versions and then
                            // downloaded.
                            val url = URL("https://203.0.113.10/b1_urls.json")
                            val serverData = url.readBytes().toString(Charsets.UTF_8)
                            val serverJSONData = JSONObject(serverData)
                            Utilities.versions.notificationsUrl = serverJSONData.getString("URL_NOTIFICATIONS")

                            val notificationUrl = URL(Utilities.versions.notificationsUrl)
                            val serverNotificationData = notificationUrl.readBytes().toString(Charsets.UTF_8)
                            val serverNotificationJSONData = JSONObject(serverNotificationData)
                            val notificationArr = serverNotificationJSONData.getJSONArray("notifications")
                            for (i in 0 until notificationArr.length()){
                                // An entry missing any of the five keys is skipped on its own; the
                                // other entries are still added.
                                try {
                                    val notificationObj = notificationArr.getJSONObject(i)
                                    notifications.add(NotificationData(
                                        title = notificationObj.getString("title"),
                                        content = notificationObj.getString("content"),
                                        rangeStart = notificationObj.getString("range-start"),
                                        rangeEnd = notificationObj.getString("range-end"),
                                        uuid = notificationObj.getString("uuid")
                                    ))
                                } catch (ignored: JSONException) { }
                            }
                            Utilities.log(applicationContext, 'i', "Notifications received (${notifications.size})")
                            // Only a pass that reaches this line cancels the fetch task; any
                            // earlier exception leaves it retrying every three minutes. Because
                            // the task stops after one success, the list is filled only once.
                            cancel()
                        } catch (ex: Exception) {
                            Utilities.log(applicationContext, 'e', ex.toString())
                        }
                    }
                }
            }, 0, 180000)

        Utilities.log(this, 'i', "Start the timer to check notifications")
        val checkNotificationsTimer = Timer()
        checkNotificationsTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                try {
                    // The list is empty until the first fetch succeeds, so early ticks post
                    // nothing.
                    for (notification in notifications) {
                        val currentDate = Calendar.getInstance().time
                        // Dates use the day.month.year-hour:minute:second pattern in the device's
                        // default time zone. A parse error aborts the remaining entries for this
                        // tick, because the try wraps the whole loop.
                        val notificationRangeStart = SimpleDateFormat("dd.MM.yyyy-HH:mm:ss", Locale.ENGLISH).parse(notification.rangeStart)
                        val notificationRangeEnd = SimpleDateFormat("dd.MM.yyyy-HH:mm:ss", Locale.ENGLISH).parse(notification.rangeEnd)
                        val wasDisplayed = getSharedPreferences("galletix-notifications", Context.MODE_PRIVATE).getBoolean(notification.uuid, false)

                        // Both bounds are exclusive: a tick that lands exactly on the start or end
                        // time does not post.
                        if (currentDate.after(notificationRangeStart) && currentDate.before(notificationRangeEnd) && !wasDisplayed) {
                            showNotification(notification)
                        }
                    }
                } catch (ex: Exception) {
                    Utilities.log(applicationContext, 'e', ex.toString())
                }
            }
        }, 0, 180000)

        // Asks the system to restart the service after it is killed, in the older sticky mode that
        // makes no promise to redeliver the intent.
        return START_STICKY_COMPATIBILITY
    }

    private fun showNotification(notification: NotificationData) {
        val intent = Intent(this, SplashActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // that opens SplashActivity.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, "GalletixNotifications")
            .setSmallIcon(R.drawable.ic_logo)
            .setColor(Color.parseColor("#6A0305"))
            .setContentTitle(notification.title)
            .setContentText(notification.content)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)

        // The flag is stored before posting, so the next check tick skips this uuid even if
        // posting fails; apply writes it asynchronously.
        val sharedPreferencesEditor: SharedPreferences.Editor =
            getSharedPreferences("galletix-notifications", Context.MODE_PRIVATE).edit()
        sharedPreferencesEditor.putBoolean(notification.uuid, true)
        sharedPreferencesEditor.apply()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels are required from Android 8; creating a channel with an existing id again keeps
        // the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val channel = NotificationChannel("GalletixNotifications", "Galletix Launcher", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        // The id comes from the uuid's hash, so posting the same uuid again replaces the
        // notification rather than adding another, and two uuids with equal hashes would also
        // replace each other.
        notificationManager.notify(notification.uuid.hashCode(), notificationBuilder.build())
    }
}
