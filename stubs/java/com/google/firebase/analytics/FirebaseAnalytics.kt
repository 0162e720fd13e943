// Stand-in for Firebase Analytics (Google's cloud service; needs the maker's Firebase project).
// User properties are kept in memory only; nothing is sent anywhere.
package com.google.firebase.analytics

class FirebaseAnalytics internal constructor() {
    private val userProperties = HashMap<String, String>()

    /** A null value clears the property, as in Firebase. */
    @Synchronized
    fun setUserProperty(name: String, value: String?) {
        // No length check on name or value here, unlike Firebase.
        if (value == null) userProperties.remove(name) else userProperties[name] = value
    }
}
