/*
 * Starts NotificationsService once the device broadcasts that booting has completed. A broadcast
 * with any other action, or with no action at all, does nothing.
 */
package com.galletix.launcher.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationReceiver extends BroadcastReceiver  {
    @Override
    public void onReceive(Context context,  Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent serviceIntent = new Intent(context, NotificationsService.class);
            context.startService(serviceIntent);
        }

    }

}
