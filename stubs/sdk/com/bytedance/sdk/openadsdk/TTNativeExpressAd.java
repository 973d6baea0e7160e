// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no network, shows a placeholder.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A feed ad drawn by the SDK: render() hands back its view, a grey block with the word 广告. */
public class TTNativeExpressAd {
    private final Context context;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder opens a web page when tapped, it never downloads an app. */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // never called: nothing is downloaded
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        // the placeholder has no dislike button
    }

    public void render() {
        ExpressAdInteractionListener l = listener;
        if (l == null) return;
        TextView v = new TextView(context);
        v.setText("广告");
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(0xFF8A8A8A);
        v.setMinHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        v.setOnClickListener(x -> l.onAdClicked(x, getInteractionType()));
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            l.onRenderSuccess(v, -1, 0);
            main.post(() -> l.onAdShow(v, getInteractionType()));
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
