/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only the members this app
 * calls. Every ad loads at once as a blank placeholder marked "Ad" and reports through the same
 * callbacks as the real one; a full-screen ad shows nothing and reports its dismissal at once.
 */
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

internal val mainHandler = Handler(Looper.getMainLooper())

internal fun adLabel(context: Context) = TextView(context).apply {
    text = "Ad"
    gravity = Gravity.CENTER
    setTextColor(Color.BLACK)
    setBackgroundColor(Color.LTGRAY)
}

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        mainHandler.post { listener.onInitializationComplete(InitializationStatus()) }
    }
}

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle): Builder = this
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
}

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}

class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    /**
     * Ignores the request and unit id and always succeeds; the real AdView can also report a
     * failed load, which this AdListener has no callback for.
     */
    fun loadAd(request: AdRequest) {
        val size = adSize ?: AdSize.BANNER
        val density = resources.displayMetrics.density
        addView(adLabel(context), LayoutParams((size.width * density).toInt(), (size.height * density).toInt()))
        mainHandler.post { adListener?.onAdLoaded() }
    }
}

/**
 * A full-screen ad: showing it reports the dismissal at once.
 */
abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Shows nothing and calls the dismissal callback before returning, whereas the real ad calls
     * it only after the user closes the ad.
     */
    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }
}

class AdLoader private constructor(private val onLoaded: NativeAd.OnNativeAdLoadedListener?) {
    fun loadAd(request: AdRequest) {
        mainHandler.post { onLoaded?.onNativeAdLoaded(NativeAd()) }
    }

    class Builder(context: Context, adUnitId: String) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder = apply { onLoaded = listener }
        fun build() = AdLoader(onLoaded)
    }
}
