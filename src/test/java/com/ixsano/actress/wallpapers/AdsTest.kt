/*
 * Robolectric tests of the ad flow through CommonConstantAd and the app's screens. Each test
 * starts from TestApp.start with a main tap limit of 3 and a sub limit of 2. Tests that need ads
 * call TestApp.enableGoogleAds. Taps go through a FireADS that counts fireScreen calls, and
 * TestApp.idle lets pending ad callbacks finish before the counts are checked.
 */
package com.ixsano.actress.wallpapers

import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdView
import com.ixsano.actress.wallpapers.TestApp.context
import com.ixsano.actress.wallpapers.TestApp.launch
import com.ixsano.actress.wallpapers.TestApp.nextStarted
import com.ixsano.actress.wallpapers.TestApp.waitFor
import com.ixsano.actress.wallpapers.activity.MainActivity
import com.ixsano.actress.wallpapers.activity.PDFReaderActivity
import com.ixsano.actress.wallpapers.activity.SplashActivity
import com.ixsano.actress.wallpapers.common.CommonConstantAd
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.interfaces.FireADS
import com.ixsano.actress.wallpapers.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private var wentOn = 0
    /**
     * Only fireScreen is overridden, so wentOn counts how many taps went on.
     */
    private val tap = object : FireADS {
        override fun fireScreen() {
            wentOn++
        }
    }

    @Before
    fun setUp() {
        TestApp.start()
        Preference.setPref(context, Constant.MAIN_CLICK_COUNT, 3)
        Preference.setPref(context, Constant.SUB_CLICK_COUNT, 2)
    }

    /** Taps once and tells whether the tap went on at once (no interstitial) or only after one. */
    private fun tapGoesOnAtOnce(isMain: Boolean): Boolean {
        val activity = Robolectric.buildActivity(PDFReaderActivity::class.java).setup().get()
        val before = wentOn
        CommonConstantAd.countMainSubAdFunction(activity, isMain, tap)
        // Read before idling, because an interstitial tap goes on only after its ad is dismissed.
        val atOnce = wentOn == before + 1
        TestApp.idle(100)
        assertEquals("every tap goes on", before + 1, wentOn)
        return atOnce
    }

    @Test
    fun interstitialComesOnEveryCountedTapAndTheTapStillGoesOn() {
        TestApp.enableGoogleAds()
        // With limit 3 and the count at 1, main taps 3 and 6 reach the limit and wait for an
        // interstitial. With limit 2, sub taps 2 and 4 do the same.
        assertEquals(listOf(true, true, false, true, true, false), (1..6).map { tapGoesOnAtOnce(true) })
        assertEquals(listOf(true, false, true, false), (1..4).map { tapGoesOnAtOnce(false) })
    }

    @Test
    fun noInterstitialWhenAdsAreDisabled() {
        assertEquals(listOf(true, true, true), (1..3).map { tapGoesOnAtOnce(true) })
        // With ads off, the third tap still reaches the limit and resets the counter to 1.
        assertEquals(1, Constant.TOTAL_MAIN_COUNT)
    }

    @Test
    fun startNextScreenRunsAfterTheAdStep() {
        TestApp.enableGoogleAds()
        var screens = 0
        val activity = Robolectric.buildActivity(PDFReaderActivity::class.java).setup().get()
        repeat(3) {
            CommonConstantAd.countMainSubAdFunction(activity, true, object : FireADS {
                override fun startNextScreen() {
                    screens++
                }
            })
        }
        TestApp.idle(100)
        // All three taps reach startNextScreen once the ad step ends, including the one that
        // showed an interstitial.
        assertEquals(3, screens)
    }

    @Test
    fun bannerShowsOnlyWhenAdsAreEnabledGoogle() {
        val plain = launch(MainActivity::class.java)
        // Before ads are enabled, the banner container stays GONE.
        assertEquals(View.GONE, plain.findViewById<View>(R.id.llAdView).visibility)
        TestApp.enableGoogleAds()
        Preference.setPref(context, Constant.GOOGLE_BANNER, Constant.GOOGLE_BANNER_ID)
        val main = launch(MainActivity::class.java)
        val container = main.findViewById<RelativeLayout>(R.id.llAdView)
        val banner = container.getChildAt(0) as AdView
        // The banner uses the unit id stored under GOOGLE_BANNER, and its container becomes
        // visible only after the load.
        assertEquals(Constant.GOOGLE_BANNER_ID, banner.adUnitId)
        TestApp.idle(100)
        assertEquals(View.VISIBLE, container.visibility)
    }

    @Test
    fun appOpenAdLoadedAtLaunchShowsOnceOnTheMainScreen() {
        launch(SplashActivity::class.java)
        val intent = waitFor("the main screen") { nextStarted() }
        // Still false on leaving the splash, since the flag is set when the app-open ad is
        // dismissed.
        assertFalse(Constant.IS_LOAD_OPEN_APP)
        launch(MainActivity::class.java, intent)
        assertTrue(Constant.IS_LOAD_OPEN_APP)
    }
}
