/*
 * Stand-in for Google Mobile Ads' app-open ad (see Ads.kt): loads at once, shows nothing.
 */
package com.google.android.gms.ads.appopen

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.mainHandler

class AppOpenAd private constructor() : FullScreenAd() {
    abstract class AppOpenAdLoadCallback {
        abstract fun onAdLoaded(ad: AppOpenAd)
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            // Always loads and ignores the unit id and request, whereas the real load can fail.
            mainHandler.post { callback.onAdLoaded(AppOpenAd()) }
        }
    }
}
