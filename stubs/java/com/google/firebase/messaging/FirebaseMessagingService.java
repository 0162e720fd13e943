// Stand-in for Firebase Cloud Messaging's service base class: a plain Service whose message and
// token callbacks do nothing until a subclass overrides them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Nothing here calls the callbacks; Firebase's service calls them as messages and new tokens
 * arrive.
 */
public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    }

    public void onNewToken(@NonNull String token) {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
