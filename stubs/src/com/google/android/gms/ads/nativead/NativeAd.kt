/*
 * Stand-in for Google Mobile Ads' native ad (see Ads.kt): a blank ad with nothing in it.
 */
package com.google.android.gms.ads.nativead

/**
 * Has no content, unlike the real native ad, which carries a headline and images.
 */
class NativeAd {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
