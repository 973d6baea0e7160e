// Stand-in for the Baidu mobads SDK (com.baidu.mobads): no network, shows a placeholder.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mobads.production.cpu.CPUWebAdRequestParam;

/**
 * The news-with-ads feed of one channel. The stand-in is one grey block with the word 广告: shown,
 * it reports an ad impression; tapped, an ad click.
 */
public class CpuAdView extends TextView {
    private CpuAdViewInternalStatusListener listener;

    public CpuAdView(Context context, String appsid, long channelId, CPUWebAdRequestParam param, CpuAdViewInternalStatusListener listener) {
        super(context);
        this.listener = listener;
        setText("广告");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF8A8A8A);
        setOnClickListener(v -> {
            if (this.listener != null) this.listener.onAdClick();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (listener != null) listener.onAdImpression(null);
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        listener = null;
    }

    public interface CpuAdViewInternalStatusListener {
        void onAdImpression(String ctvId);

        void onAdClick();

        void onContentImpression(String ctvId);

        void onContentClick();

        void loadDataError(String reason);
    }
}
