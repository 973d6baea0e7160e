/*
 * Draws a faint full ring as a track, with an orange arc over it that starts at 12 o'clock.
 * setValue clamps to maxValue and redraws. The view only stores and draws the value; any ticking
 * comes from the caller calling setValue.
 */
package com.ralverel.weather.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as value goes from 0 to maxValue (one tick a second, a minute a circle).
 */
public class CircleProgress extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private float maxValue = 60f;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints get the same 3 dp stroke, so the arc covers the track exactly.
        float width = 3 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(width);
        track.setColor(Color.parseColor("#33FFFFFF"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(width);
        arc.setColor(Color.parseColor("#FFB635"));
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        // Only the upper bound is clamped. A negative value gives a negative sweep, which draws
        // anticlockwise.
        this.value = Math.min(value, maxValue);
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void reset() {
        setValue(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width so the stroke, which is centred on the oval's edge, stays
        // inside the view.
        float inset = track.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        // -90° is 12 o'clock, and the sweep is value/maxValue of a full turn. Example: 15 of 60
        // gives 90°, a clockwise quarter.
        canvas.drawArc(bounds, -90f, 360f * value / maxValue, false, arc);
    }
}
