/*
 * Runs SplashActivity against Firebase Remote Config values set in each test and checks where the
 * launch goes next. It may go to MainActivity with the ad settings saved into Preference, show an
 * offline retry dialog, show an optional or forced update dialog, or open the category screen when
 * notification extras are present. Each test waits for the next intent that Robolectric captured.
 * restoreRemoteConfig puts back an update code of 1 with no forced update after each test, so
 * later launches are not held by the update dialog.
 */
package com.ixsano.actress.wallpapers

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.ixsano.actress.wallpapers.TestApp.context
import com.ixsano.actress.wallpapers.TestApp.idle
import com.ixsano.actress.wallpapers.TestApp.launch
import com.ixsano.actress.wallpapers.TestApp.nextStarted
import com.ixsano.actress.wallpapers.TestApp.waitFor
import com.ixsano.actress.wallpapers.activity.MainActivity
import com.ixsano.actress.wallpapers.activity.SplashActivity
import com.ixsano.actress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.utils.Preference
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * These are the Remote Config key names that the tests and restoreRemoteConfig write values
     * under.
     */
    private val updateCode = "BollywoodActressForceUpdateCode"
    private val forceUpdate = "BollywoodActressForceUpdate"

    @Before
    fun setUp() = TestApp.start()

    @After
    fun restoreRemoteConfig() {
        // Resets both keys and then calls fetchAndActivate, so the next launch reads the reset
        // values.
        FirebaseRemoteConfig.getInstance().setFetchedValues(mapOf(updateCode to "1", forceUpdate to "false"))
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    private fun nextScreen() = waitFor("the next screen") { nextStarted() }

    /**
     * The as? cast yields null while the newest dialog is not an AlertDialog, so waitFor keeps
     * polling.
     */
    private fun updateDialog(): AlertDialog = waitFor("the update dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }

    @Test
    fun launchStoresAdSettingsFromDefaultsAndOpensMain() {
        launch(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextScreen().component!!.className)
        // No test here overrides these keys, so the values come from the defaults: 5 main clicks
        // and 10 sub clicks.
        assertEquals(5, Preference.getPref(context, Constant.MAIN_CLICK_COUNT, 0))
        assertEquals(10, Preference.getPref(context, Constant.SUB_CLICK_COUNT, 0))
        assertEquals(Constant.GOOGLE_BANNER_ID, Preference.getPref(context, Constant.GOOGLE_BANNER, ""))
        assertEquals(Constant.GOOGLE_OPEN_APP_ID, Preference.getPref(context, Constant.GOOGLE_OPEN_APP, ""))
        assertEquals("Enable", Preference.getPref(context, Constant.STATUS_ENABLE_DISABLE, ""))
        assertEquals("google", Preference.getPref(context, Constant.AD_TYPE_FB_GOOGLE, ""))
        assertEquals("6", Preference.getPref(context, Constant.NUMBER_OF_ADS_DISPLAY, ""))
        assertTrue("the native ad is preloaded", Constant.IS_LOAD_NATIVE_AD)
    }

    @Test
    fun failedFetchGoesOnWithTheDefaultAdSettings() {
        // Makes the Remote Config fetch fail, so only the defaults can fill the ad settings
        // checked below.
        FirebaseRemoteConfig.getInstance().setFetchError(IllegalStateException("throttled"))
        launch(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextScreen().component!!.className)
        assertEquals("Fetch failed", ShadowToast.getTextOfLatestToast())
        assertEquals(Constant.GOOGLE_BANNER_ID, Preference.getPref(context, Constant.GOOGLE_BANNER, ""))
    }

    @Test
    fun offlineLaunchShowsDialogWhoseRetryGoesOnOnceOnline() {
        TestApp.setOnline(false)
        launch(SplashActivity::class.java)
        val first = waitFor("the offline dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits 1.5 seconds so that a delayed start would already have been captured; none may
        // happen while the device is offline.
        idle(1500)
        assertNull("still offline: no next screen", nextStarted())
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        // A second, different dialog shows that the retry checked the connection again and asked
        // again, rather than leaving the first dialog in place.
        assertTrue(second !== first && second.isShowing)
        TestApp.setOnline(true)
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(MainActivity::class.java.name, nextScreen().component!!.className)
    }

    @Test
    fun updateCodeAboveTenAsksToUpdateAndCancelGoesOn() {
        // An update code of 11 is above ten, so the update dialog appears; with no forced update
        // it keeps a cancel button.
        FirebaseRemoteConfig.getInstance().setFetchedValues(mapOf(updateCode to "11"))
        launch(SplashActivity::class.java)
        val dialog = updateDialog()
        // Waits so that any launch the dialog should hold back would already have been captured.
        idle(1500)
        assertNull("the dialog holds the launch", nextStarted())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(MainActivity::class.java.name, nextScreen().component!!.className)
    }

    @Test
    fun forcedUpdateOffersOnlyTheStorePage() {
        FirebaseRemoteConfig.getInstance().setFetchedValues(mapOf(updateCode to "12", forceUpdate to "true"))
        val splash = launch(SplashActivity::class.java)
        val dialog = updateDialog()
        // A forced update hides the negative button, so the only choice left is the store page.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val store = nextScreen()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=" + context.packageName, store.dataString)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun notificationExtrasOpenTheCategoryScreen() {
        // These are the extras a notification tap delivers. Type Category sends the launch to
        // WallpaperByCategoryActivity, which carries the id, the name and the notification id
        // under the extras checked below.
        val intent = Intent(context, SplashActivity::class.java).putExtra("NotificationId", "77")
            .putExtra("type", "Category").putExtra("id", "3").putExtra("categoryname", "Outdoor")
        launch(SplashActivity::class.java, intent)
        val next = nextScreen()
        assertEquals(WallpaperByCategoryActivity::class.java.name, next.component!!.className)
        assertEquals("FromNotification", next.getStringExtra("IsFrom"))
        assertEquals("3", next.getStringExtra("CAT_ID_NOTIFICATION"))
        assertEquals("Outdoor", next.getStringExtra("CAT_NAME_NOTIFICATION"))
        assertEquals("77", next.getStringExtra("NotificationId"))
    }
}
