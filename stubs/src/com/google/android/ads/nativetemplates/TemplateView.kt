/*
 * Stand-in for the native templates' TemplateView (an ad view, not rebuilt): shows a blank
 * placeholder marked "Ad" once a native ad is set.
 */
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.adLabel
import com.google.android.gms.ads.nativead.NativeAd

class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Ignores the ad's content, which the real template lays out.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        removeAllViews()
        addView(adLabel(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
