// Stand-in helper shared by the ad SDK stand-ins (TogetherAd, Meishu, ADSuyi): no network, shows a placeholder.
package com.ifmvo.togetherad.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What every stand-in ad shows: a solid grey block with the word 广告; callbacks go to the main looper. */
public final class StandIn {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final long SPLASH_MS = 5000, INTER_MS = 5000, VIDEO_MS = 15000;

    private StandIn() {
    }

    public static View view(Context context, View.OnClickListener click) {
        TextView v = new TextView(context);
        v.setText("广告");
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(0xFF8A8A8A);
        v.setOnClickListener(click);
        return v;
    }

    /** A full-screen ad: the placeholder over the activity's content. */
    public static View overlay(Activity activity, View.OnClickListener click) {
        View v = view(activity, click);
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root != null) root.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return v;
    }

    public static void remove(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
    }
}
