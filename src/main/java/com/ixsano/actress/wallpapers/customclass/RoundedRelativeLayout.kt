/*
 * Clips everything the layout draws to a rectangle with 10dp rounded corners; the path is rebuilt
 * whenever the size changes.
 */
package com.ixsano.actress.wallpapers.customclass

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout whose content is clipped to rounded corners.
 */
class RoundedRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val path = Path()
    /**
     * Converts dp to pixels: at density 2.0 the radius is 20 px.
     */
    private val radius = 10 * resources.displayMetrics.density

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reset first, since addRoundRect adds to the path rather than replacing it.
        path.reset()
        path.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, Path.Direction.CW)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Saving before the clip and restoring after limits the clip to the children's drawing.
        canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
