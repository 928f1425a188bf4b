/*
 * Drives the app's Google ads, taking ad unit ids and on/off switches from Preference. The banner
 * and native loaders attach a view or set a flag once an ad arrives. countMainSubAdFunction counts
 * taps in the shared Constant counters, then either shows an interstitial or goes straight on to
 * the caller's FireADS. Every request shares one AdRequest built by adRequest.
 */
package com.ixsano.actress.wallpapers.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.interfaces.FireADS
import com.ixsano.actress.wallpapers.utils.Preference

/**
 * The app's ad helper: banner, interstitial tap counter and native ads, with the ids stored at
 * launch.
 */
object CommonConstantAd {

    /**
     * Both stored strings must match; a missing key reads as the empty string, so ads stay off
     * until both values have been written.
     */
    private fun isGoogleAdEnable(context: Context): Boolean =
        Preference.getPref(context, Constant.STATUS_ENABLE_DISABLE, "") == Constant.ENABLE &&
                Preference.getPref(context, Constant.AD_TYPE_FB_GOOGLE, "") == Constant.AD_GOOGLE

    private fun adRequest(): AdRequest {
        val extras = Bundle()
        // Sent as an AdMob network extra so that every request is tagged for users under the age
        // of consent.
        extras.putBoolean("tag_for_under_age_of_consent", true)
        return AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
    }

    fun loadBannerGoogleAd(context: Context, container: ViewGroup) {
        val adView = AdView(context)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = Preference.getPref(context, Constant.GOOGLE_BANNER, "")
        // The banner joins the container at once, but the container is made visible only in
        // onAdLoaded, so a failed load leaves the container as the layout set it.
        container.addView(adView)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                container.visibility = View.VISIBLE
            }
        }
        adView.loadAd(adRequest())
    }

    /**
     * Counts the tap against MAIN_CLICK_COUNT (isMain) or SUB_CLICK_COUNT. The tap that reaches
     * the count shows an interstitial when ads are on; the tap goes on to fireADS either way.
     */
    fun countMainSubAdFunction(context: Context, isMain: Boolean, fireADS: FireADS) {
        // Worked example: with limit 3 and the count at 1, taps see counts 1, 2 and 3. The third
        // has count >= limit, so it resets the count to 1 and is the ad tap. An unset limit reads
        // as 0, which makes every tap an ad tap.
        val limit = Preference.getPref(context, if (isMain) Constant.MAIN_CLICK_COUNT else Constant.SUB_CLICK_COUNT, 0)
        val count = if (isMain) Constant.TOTAL_MAIN_COUNT else Constant.TOTAL_SUB_COUNT
        val isAdTap = count >= limit
        if (isMain) {
            // The reset happens even when ads are off, so the tap cycle has the same length
            // whether or not an ad is shown.
            Constant.TOTAL_MAIN_COUNT = if (isAdTap) 1 else count + 1
        } else {
            Constant.TOTAL_SUB_COUNT = if (isAdTap) 1 else count + 1
        }
        // An interstitial needs an Activity to show on; any other Context goes straight on.
        if (isAdTap && isGoogleAdEnable(context) && context is Activity) {
            showInterstitial(context, fireADS)
        } else {
            goOn(fireADS)
        }
    }

    private fun goOn(fireADS: FireADS) {
        fireADS.fireScreen()
        fireADS.startNextScreen()
    }

    private fun showInterstitial(activity: Activity, fireADS: FireADS) {
        InterstitialAd.load(
            activity,
            Preference.getPref(activity, Constant.GOOGLE_INTERSTITIAL, "")!!,
            adRequest(),
            object : InterstitialAdLoadCallback() {
                // goOn runs from the dismissal callback, so the next screen opens only after the
                // user closes the ad.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            goOn(fireADS)
                        }
                    }
                    interstitialAd.show(activity)
                }
            })
    }

    /**
     * Loads one native ad from the unit id stored under GOOGLE_NATIVE and passes it to onLoaded.
     */
    private fun loadNative(context: Context, onLoaded: (NativeAd) -> Unit) {
        AdLoader.Builder(context, Preference.getPref(context, Constant.GOOGLE_NATIVE, "")!!)
            .forNativeAd { onLoaded(it) }
            .build()
            .loadAd(adRequest())
    }

    fun loadNativeAd(context: Context, templateView: TemplateView) {
        loadNative(context) { templateView.setNativeAd(it) }
    }

    /**
     * Preloads a native ad at launch; once one has loaded, the grids insert ad rows.
     */
    fun beforeLoadNativeAd(context: Context) {
        if (isGoogleAdEnable(context)) {
            // Only the flag is kept and the loaded ad itself is not stored, so a later
            // loadNativeAd makes a new request.
            loadNative(context) { Constant.IS_LOAD_NATIVE_AD = true }
        }
    }
}
