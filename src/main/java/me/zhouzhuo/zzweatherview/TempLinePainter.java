/*
 * Turns temperatures into y positions inside a band and then strokes a line through the given
 * points, marking each point with a dot and a degree label. Callers first map each temperature
 * with y, then pass the coordinate arrays to draw. The line type and width persist between draws,
 * while the colour is set on each call.
 */
package me.zhouzhuo.zzweatherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Description: 画温度线：曲线或折线，各点画圆点并标注温度（日温在上，夜温在下）
 */
public class TempLinePainter {

    public static final int LINE_TYPE_CURVE = 1;
    /**
     * Any other value draws the curve.
     */
    public static final int LINE_TYPE_DISCOUNT = 2;

    private final float density;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineType = LINE_TYPE_CURVE;

    public TempLinePainter(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * density);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    /** Width in dp. */
    public void setLineWidth(float width) {
        line.setStrokeWidth(width * density);
    }

    /** y of temp in the band top..bottom, max at the top; room is left for the labels. */
    public float y(int temp, int min, int max, float top, float bottom) {
        // Example at density 2 with a 200 px band: pad is min(44, 50) = 44, leaving 112 px. So max
        // maps to top+44 and min to top+156.
        float pad = Math.min(22 * density, (bottom - top) / 4);
        float h = bottom - top - 2 * pad;
        // Equal min and max would divide by zero, so every point sits mid-band instead.
        if (max == min) return top + pad + h / 2;
        return top + pad + h * (max - temp) / (max - min);
    }

    public void draw(Canvas canvas, float[] xs, float[] ys, int[] temps, int count, int color, boolean labelAbove) {
        if (count <= 0) return;
        line.setColor(color);
        dot.setColor(color);
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            if (lineType == LINE_TYPE_DISCOUNT) {
                path.lineTo(xs[i], ys[i]);
            } else {
                float cx = (xs[i - 1] + xs[i]) / 2;
                // Both control points share the midpoint x and keep the end y values. Each segment
                // therefore leaves and enters its points flat and stays between their two heights.
                path.cubicTo(cx, ys[i - 1], cx, ys[i], xs[i], ys[i]);
            }
        }
        canvas.drawPath(path, line);
        float gap = 8 * density;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(xs[i], ys[i], 3 * density, dot);
            // Above the dot, the baseline sits gap over it; below, the text size is added so the
            // whole label clears the dot.
            float ty = labelAbove ? ys[i] - gap : ys[i] + gap + text.getTextSize();
            canvas.drawText(temps[i] + "°", xs[i], ty, text);
        }
    }
}
