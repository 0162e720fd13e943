// Stand-in for Firebase Remote Config (Google's cloud service; needs the maker's Firebase project).
// It has no remote values: fetches activate nothing and every key reads as "".
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    @NonNull
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Completes at once with false: no fetched values were activated. */
    @NonNull
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** "" is what Firebase gives for a key without a value. */
    @NonNull
    public String getString(@NonNull String key) {
        // The key is ignored and no in-app defaults exist, so even keys that Firebase would give a
        // default for read as "".
        return "";
    }
}
