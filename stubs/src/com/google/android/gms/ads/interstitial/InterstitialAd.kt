/*
 * Stand-in for Google Mobile Ads' interstitial (see Ads.kt): loads at once, shows nothing.
 */
package com.google.android.gms.ads.interstitial

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.mainHandler

class InterstitialAd private constructor() : FullScreenAd() {
    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            // Always loads and ignores the unit id and request, whereas the real load can fail.
            mainHandler.post { callback.onAdLoaded(InterstitialAd()) }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    abstract fun onAdLoaded(interstitialAd: InterstitialAd)
}
