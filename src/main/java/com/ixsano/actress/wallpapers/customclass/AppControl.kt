/*
 * Application subclass that copies the API base URL from resources into Constant at startup. It
 * also holds at most one app-open ad between loadOpenAppAd and showAdIfAvailable.
 */
package com.ixsano.actress.wallpapers.customclass

import android.app.Activity
import android.app.Application
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.utils.Preference

/**
 * The application: reads the API's base URL setting and keeps the app-open ad.
 */
class AppControl : Application() {
    /**
     * Filled by a successful load and cleared when shown, so null means no ad is ready.
     */
    private var appOpenAd: AppOpenAd? = null

    override fun onCreate() {
        super.onCreate()
        // Set in onCreate, before any activity runs, because ApiClient reads Constant.BASE_URL
        // when it first builds Retrofit.
        Constant.BASE_URL = getString(R.string.base_url)
    }

    fun loadOpenAppAd(activity: Activity) {
        AppOpenAd.load(
            activity,
            Preference.getPref(activity, Constant.GOOGLE_OPEN_APP, "")!!,
            AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                }
            })
    }

    /**
     * Shows the loaded app-open ad once, then reports; with none loaded it reports at once.
     */
    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        val ad = appOpenAd
        if (ad == null) {
            onShowAdCompleteListener.onShowAdComplete()
            return
        }
        // Cleared before showing, so a second call cannot show the same ad again; another
        // loadOpenAppAd is needed.
        appOpenAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // The flag is set on dismissal, not when the ad first appears.
                Constant.IS_LOAD_OPEN_APP = true
                onShowAdCompleteListener.onShowAdComplete()
            }
        }
        ad.show(activity)
    }

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }
}
