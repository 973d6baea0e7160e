// Stands in for the slider captcha view (com.luozm.captcha.Captcha): a track with a target slot
// and a seek bar the user slides the block to. Letting go on the slot calls onAccess with the time
// the slide took; elsewhere onFailed with the failure count, and onMaxFailed after maxFailedCount
// failures (then it starts again). The listener's answer is shown under the bar.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

public class Captcha extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    public static final int MODE_BAR = 1;
    public static final int MODE_NONBAR = 2;
    private static final int MAX = 100;
    private static final int TOLERANCE = 4;

    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }

    private final Random random = new Random();
    private final Track track;
    private final SeekBar seekBar;
    private final TextView message;
    private CaptchaListener listener;
    private int mode = MODE_BAR;
    private int maxFailedCount = 3;
    private int failCount;
    private int target;
    private long startTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);
        track = new Track(context);
        addView(track, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.DKGRAY);
        message.setText("向右拖动滑块填充拼图");
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    /**
     * The mode is kept but never changes the view here, so the seek bar always shows; in the real
     * view MODE_NONBAR has the user drag the block itself with no bar.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMaxFailedCount(int count) {
        maxFailedCount = count;
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /** A new target slot, the block back at the start. */
    public void reset() {
        target = 30 + random.nextInt(MAX - 40);
        seekBar.setProgress(0);
        track.invalidate();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        track.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        String text = null;
        if (Math.abs(bar.getProgress() - target) <= TOLERANCE) {
            failCount = 0;
            if (listener != null) text = listener.onAccess(SystemClock.uptimeMillis() - startTime);
            bar.setEnabled(false);
        } else {
            failCount++;
            if (failCount >= maxFailedCount) {
                failCount = 0;
                if (listener != null) text = listener.onMaxFailed();
            } else if (listener != null) {
                text = listener.onFailed(failCount);
            }
            reset();
        }
        if (text != null) message.setText(text);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Draws the target slot (outline) and the block at the bar's position. */
    private class Track extends View {
        private final Paint slot = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint block = new Paint(Paint.ANTI_ALIAS_FLAG);

        Track(Context context) {
            super(context);
            setBackgroundColor(0xFFDDE6F0);
            slot.setStyle(Paint.Style.STROKE);
            slot.setStrokeWidth(dp(2));
            slot.setColor(0xFF37474F);
            block.setColor(0xFF1E88E5);
        }

        /**
         * Only flat rectangles are drawn here; the real view draws the slot and the block cut out
         * of a picture.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            float size = getHeight() * 0.7f;
            float span = getWidth() - size;
            float top = (getHeight() - size) / 2;
            float slotX = span * target / MAX;
            canvas.drawRect(slotX, top, slotX + size, top + size, slot);
            float blockX = span * seekBar.getProgress() / MAX;
            canvas.drawRect(blockX, top, blockX + size, top + size, block);
        }
    }
}
