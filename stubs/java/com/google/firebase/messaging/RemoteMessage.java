// Stand-in for Firebase Cloud Messaging's message: carries the message's data map.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    /**
     * Built from a map here; Firebase's public constructor takes a Bundle.
     */
    public RemoteMessage(@NonNull Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }
}
