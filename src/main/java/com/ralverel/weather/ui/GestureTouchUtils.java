/*
 * Replays a straight drag on an activity by dispatching made-up touch events through a Handler on
 * the main looper. The DOWN event goes out at once. After that, a Runnable reposts itself every
 * period ms and moves the point by the bean's per-step ratio until count reaches totalCount. It
 * then sends a MOVE and an UP at the exact end point. Every event carries the same downTime, so
 * views see a single gesture.
 */
package com.ralverel.weather.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * 模拟手势：把一次滑动拆成 DOWN、每 period 毫秒一个 MOVE、最后 UP，交给 activity 分发
 */
public class GestureTouchUtils {
    /**
     * Values meant for the period argument of simulateScroll.
     */
    public static final int HIGH = 10;   //每 10ms 一个 MOVE
    public static final int NORMAL = 100; //每 100ms 一个 MOVE

    public static void simulateScroll(Activity activity, float startX, float startY, float endX, float endY,
                                      long duration, int period) {
        final GestureBean bean = new GestureBean(startX, startY, endX, endY, duration, period);
        final long downTime = SystemClock.uptimeMillis();
        final Handler handler = new Handler(Looper.getMainLooper());
        dispatch(activity, downTime, MotionEvent.ACTION_DOWN, bean.startX, bean.startY);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // count is raised before the check, so the first delayed run already moves one
                // step away from the start point.
                bean.count++;
                if (bean.count < bean.totalCount) {
                    dispatch(activity, downTime, MotionEvent.ACTION_MOVE,
                            bean.startX + bean.ratioX * bean.count, bean.startY + bean.ratioY * bean.count);
                    handler.postDelayed(this, bean.period);
                } else {
                    // The last MOVE lands exactly on the end point, whatever the stepped positions
                    // reached.
                    dispatch(activity, downTime, MotionEvent.ACTION_MOVE, bean.endX, bean.endY);
                    dispatch(activity, downTime, MotionEvent.ACTION_UP, bean.endX, bean.endY);
                }
            }
        }, bean.period);
    }

    private static void dispatch(Activity activity, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // obtain() takes the event from a pool; it goes back once dispatchTouchEvent has returned.
        event.recycle();
    }
}
