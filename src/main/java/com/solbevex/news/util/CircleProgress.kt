/*
 * Ring view that draws a faint full circle and, over it, an arc for value out of maxValue; each
 * set of value clamps it and redraws.
 */
package com.solbevex.news.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/***************************************
 * 阅读奖励的圆形进度，value 到 maxValue 为一圈
 */
class CircleProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val maxValue: Float = 60f

    var value: Float = 0f
        set(v) {
            // e.g. 75 becomes 60 and -5 becomes 0.
            field = v.coerceIn(0f, maxValue)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val rect = RectF()

    fun reset() {
        value = 0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = width.coerceAtMost(height) / 10f
        paint.strokeWidth = stroke
        // Insetting by half the stroke width keeps the stroke inside the view bounds.
        rect.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        paint.color = Color.parseColor("#33FF6A00")
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#FF6A00")
        // Starts at the top (-90°) and sweeps clockwise; value 15 gives 90°, a quarter turn.
        canvas.drawArc(rect, -90f, 360f * value / maxValue, false, paint)
    }
}
