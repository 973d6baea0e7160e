/*
 * Draws the upper half of a circle whose centre sits near the bottom of the view, plus a filled
 * dot on that arc. sunAnim clamps the fraction to 0..1 and redraws.
 */
package com.ralverel.weather.ui.day

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The sun's path from sunrise to sunset as a half circle, with the sun at the given fraction of
 * the day (0 at sunrise, 1 at sunset).
 */
class SunriseView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val path = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.parseColor("#80FFFFFF")
    }
    private val sun = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB635") }
    private val bounds = RectF()
    private var progress = 0f

    fun sunAnim(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The radius fits both half the width and the full height, minus four stroke widths so the
        // dot stays inside the view. Example: 300×120 px at density 2 gives a stroke of 4, so the
        // radius is min(150, 120) - 16 = 104.
        val radius = minOf(width / 2f, height.toFloat()) - path.strokeWidth * 4
        val cx = width / 2f
        val cy = height.toFloat() - path.strokeWidth * 4
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawArc(bounds, 180f, 180f, false, path)
        // Because y grows downward, angles from 180° to 360° run from the left end over the top to
        // the right end. Progress 0.5 gives 270°, the top of the arc.
        val angle = Math.toRadians(180.0 + 180.0 * progress)
        canvas.drawCircle(cx + radius * Math.cos(angle).toFloat(), cy + radius * Math.sin(angle).toFloat(),
            path.strokeWidth * 4, sun)
    }
}
