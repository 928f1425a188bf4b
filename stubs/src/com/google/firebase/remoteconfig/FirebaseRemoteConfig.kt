/*
 * Stand-in for Firebase Remote Config: the maker's Firebase project and its servers can't be had.
 * Defaults come from the app's XML resource; with no server, fetchAndActivate activates only the
 * values a test has placed with setFetchedValues (none by default), and its result says whether
 * anything new was activated; it fails only after a test's setFetchError. Tasks come from the real
 * play-services-tasks.
 */
package com.google.firebase.remoteconfig

import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()
    private var fetched = HashMap<String, String>()
    private var fetchError: Exception? = null

    /**
     * Ignores the settings, so unlike the real client, no minimum fetch interval throttles
     * fetches.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = application().resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text else if (tag == "value") defaults[key!!] = parser.text
            }
        }
        return Tasks.forResult(null)
    }

    /**
     * Not in the real API: places the values that the next fetch brings.
     */
    fun setFetchedValues(values: Map<String, String>) {
        fetched = HashMap(values)
    }

    /**
     * Not in the real API: makes the next fetch fail with this error, as a server error or
     * throttling would.
     */
    fun setFetchError(error: Exception) {
        fetchError = error
    }

    fun fetchAndActivate(): Task<Boolean> {
        fetchError?.let { fetchError = null; return Tasks.forException(it) }
        val updated = fetched.any { active[it.key] != it.value }
        active.putAll(fetched)
        fetched = HashMap()
        return Tasks.forResult(updated)
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    fun getDouble(key: String): Double = getString(key).toDoubleOrNull() ?: 0.0

    /**
     * Accepts only true, 1, yes and on, ignoring case; the real client also takes t and y.
     */
    fun getBoolean(key: String): Boolean = getString(key).lowercase() in setOf("true", "1", "yes", "on")

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance

        private fun application(): Application =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 0L
        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder = apply { interval = seconds }
        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}
