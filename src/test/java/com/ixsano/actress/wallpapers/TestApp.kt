/*
 * Shared helpers for the Robolectric tests. start runs a local Python server once and points
 * Constant.BASE_URL at it. It also clears the static lists and flags the app keeps between
 * screens. idle, waitFor and waitUntil step the main looper in 50 ms slices with short real
 * sleeps, because server answers arrive in real time.
 */
package com.ixsano.actress.wallpapers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.ixsano.actress.wallpapers.common.CustomProgressDialog
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.utils.Preference
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.net.URL
import java.time.Duration

/**
 * Test helpers: the wallpaper API stand-in run on this machine, the app's shared state reset,
 * and the main looper driven until something happens.
 */
object TestApp {
    /**
     * Set once the server has started and kept for the rest of the process, so later start calls
     * reuse the same server.
     */
    private var baseUrl = ""

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Starts the server once per class loader, resets the shared state and points the app at it. */
    fun start() {
        if (baseUrl.isEmpty()) {
            // Port 0 lets the server pick a free port, which it reports on its first output line
            // after the text "listening on ".
            val process = ProcessBuilder("python3", System.getProperty("project.dir") + "/stubs/server/server.py", "--port", "0")
                .redirectErrorStream(true).start()
            val port = process.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
            // The server outlives single tests, so this hook stops it when the JVM exits.
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            baseUrl = "http://127.0.0.1:$port/"
        }
        Constant.BASE_URL = baseUrl + "api/"
        Constant.arrOfPopular.clear()
        Constant.arrOfRecent.clear()
        Constant.arrOfFavorite.clear()
        Constant.arrOfCategoryWallpaper.clear()
        Constant.FRAGMENT_POSITION = 0
        Constant.IS_LOAD_NATIVE_AD = false
        Constant.IS_LOAD_OPEN_APP = false
        Constant.TOTAL_MAIN_COUNT = 1
        Constant.TOTAL_SUB_COUNT = 1
        // Drops any progress dialog and activity held statically by an earlier test.
        CustomProgressDialog.pd = null
        CustomProgressDialog.activity = null
        // FileProvider keeps its roots for the process, and each test has its own folders.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    fun serverJson(path: String) = JSONObject(URL(baseUrl + path).readText())

    fun clicks(key: String) = serverJson("api/notification_click").optInt(key)

    fun setOnline(online: Boolean) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network means the device has no connection; online means a connected Wi-Fi
        // network.
        shadowOf(manager).setActiveNetworkInfo(
            if (online) ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            ) else null
        )
    }

    fun enableGoogleAds() {
        Preference.setPref(context, Constant.STATUS_ENABLE_DISABLE, Constant.ENABLE)
        Preference.setPref(context, Constant.AD_TYPE_FB_GOOGLE, Constant.AD_GOOGLE)
    }

    /**
     * Each pass moves the looper clock 50 ms but sleeps only 10 ms of real time, so scheduled work
     * advances faster than the wall clock while background requests get the full real time.
     */
    fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    fun <T> waitFor(what: String, found: () -> T?): T {
        // Gives up after 20 seconds of real time with an AssertionError that names what was
        // awaited.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Returns the first non-null result, so a caller gets the awaited view holder, intent
            // or dialog in the same step.
            found()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    fun waitUntil(what: String, condition: () -> Boolean) = waitFor(what) { if (condition()) true else null }

    /**
     * Takes the oldest started intent not yet read, or null if there is none, so each call
     * consumes one.
     */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun <A : Activity> launch(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent ?: Intent(context, type)).setup().get()

    /** Waits until the list shows at least count rows and returns how many it shows. */
    fun RecyclerView.waitForRows(count: Int): Int {
        waitUntil("$count rows") { (adapter?.itemCount ?: 0) >= count }
        return adapter!!.itemCount
    }
}
