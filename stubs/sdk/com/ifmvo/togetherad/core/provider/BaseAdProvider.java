// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.core.provider;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ifmvo.togetherad.core.StandIn;
import com.ifmvo.togetherad.core.custom.express2.NativeExpress2Ad;
import com.ifmvo.togetherad.core.listener.BannerListener;
import com.ifmvo.togetherad.core.listener.FullVideoListener;
import com.ifmvo.togetherad.core.listener.InterListener;
import com.ifmvo.togetherad.core.listener.NativeExpress2Listener;
import com.ifmvo.togetherad.core.listener.RewardListener;
import com.ifmvo.togetherad.core.listener.SplashListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every ad "loads" at once from the id map given at init; a failure is reported only for an alias
 * without an id. Shown ads report exposure, full-screen ones close after their play time.
 */
public abstract class BaseAdProvider {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private final String type;
    private final Map<String, String> ids;
    private View banner;
    private View inter;
    private InterListener interListener;
    private RewardListener rewardListener;
    private FullVideoListener fullVideoListener;

    protected BaseAdProvider(String type, Map<String, String> ids) {
        this.type = type;
        this.ids = ids;
    }

    /** The failure a request without an id for its alias gets, else null. */
    private String missing(String alias) {
        String id = ids.get(alias);
        return id == null || id.isEmpty() ? "no ad id for " + alias : null;
    }

    public void loadAndShowSplashAd(Activity activity, String adProviderType, String alias, ViewGroup container, SplashListener listener) {
        StandIn.MAIN.post(() -> {
            listener.onAdStartRequest(adProviderType);
            String error = missing(alias);
            if (error != null) {
                listener.onAdFailed(adProviderType, error);
                return;
            }
            View v = StandIn.view(activity, x -> listener.onAdClicked(adProviderType));
            container.addView(v, MATCH, MATCH);
            listener.onAdLoaded(adProviderType);
            listener.onAdExposure(adProviderType);
            StandIn.MAIN.postDelayed(() -> {
                // the splash lives in the activity: once that is gone nothing more is reported
                if (activity.isFinishing() || activity.isDestroyed()) return;
                StandIn.remove(v);
                listener.onAdDismissed(adProviderType);
            }, StandIn.SPLASH_MS);
        });
    }

    public void showBannerAd(Activity activity, String adProviderType, String alias, ViewGroup container, BannerListener listener) {
        StandIn.MAIN.post(() -> {
            listener.onAdStartRequest(adProviderType);
            String error = missing(alias);
            if (error != null) {
                listener.onAdFailed(adProviderType, error);
                return;
            }
            destroyBannerAd();
            banner = StandIn.view(activity, x -> listener.onAdClicked(adProviderType));
            container.addView(banner, MATCH, MATCH);
            listener.onAdLoaded(adProviderType);
            listener.onAdExpose(adProviderType);
        });
    }

    public void destroyBannerAd() {
        StandIn.remove(banner);
        banner = null;
    }

    public void requestInterAd(Activity activity, String adProviderType, String alias, InterListener listener) {
        StandIn.MAIN.post(() -> {
            listener.onAdStartRequest(adProviderType);
            String error = missing(alias);
            if (error != null) {
                listener.onAdFailed(adProviderType, error);
                return;
            }
            interListener = listener;
            listener.onAdLoaded(adProviderType);
        });
    }

    public void showInterAd(Activity activity) {
        InterListener l = interListener;
        if (l == null) return;
        interListener = null;
        View v = StandIn.overlay(activity, x -> l.onAdClicked(type));
        inter = v;
        StandIn.MAIN.post(() -> l.onAdExpose(type));
        StandIn.MAIN.postDelayed(() -> {
            if (inter != v) return;
            destroyInterAd();
            l.onAdClose(type);
        }, StandIn.INTER_MS);
    }

    public void destroyInterAd() {
        StandIn.remove(inter);
        inter = null;
    }

    public void requestRewardAd(Activity activity, String adProviderType, String alias, RewardListener listener) {
        StandIn.MAIN.post(() -> {
            listener.onAdStartRequest(adProviderType);
            String error = missing(alias);
            if (error != null) {
                listener.onAdFailed(adProviderType, error);
                return;
            }
            rewardListener = listener;
            listener.onAdLoaded(adProviderType);
        });
    }

    public boolean showRewardAd(Activity activity) {
        RewardListener l = rewardListener;
        if (l == null) return false;
        rewardListener = null;
        View v = StandIn.overlay(activity, x -> l.onAdClicked(type));
        StandIn.MAIN.post(() -> l.onAdExpose(type));
        StandIn.MAIN.postDelayed(() -> {
            StandIn.remove(v);
            // The reward is always granted here once VIDEO_MS has passed; the real provider
            // reports it only when the ad network's SDK verifies the reward.
            l.onAdRewardVerify(type);
            l.onAdClose(type);
        }, StandIn.VIDEO_MS);
        return true;
    }

    public void requestFullVideoAd(Activity activity, String adProviderType, String alias, FullVideoListener listener) {
        StandIn.MAIN.post(() -> {
            listener.onAdStartRequest(adProviderType);
            String error = missing(alias);
            if (error != null) {
                listener.onAdFailed(adProviderType, error);
                return;
            }
            fullVideoListener = listener;
            listener.onAdLoaded(adProviderType);
            listener.onAdVideoCached(adProviderType);
        });
    }

    public void showFullVideoAd(Activity activity) {
        FullVideoListener l = fullVideoListener;
        if (l == null) return;
        fullVideoListener = null;
        View v = StandIn.overlay(activity, x -> l.onAdClicked(type));
        StandIn.MAIN.post(() -> l.onAdShow(type));
        StandIn.MAIN.postDelayed(() -> {
            StandIn.remove(v);
            l.onAdClose(type);
        }, StandIn.VIDEO_MS);
    }

    public void getNativeExpress2AdList(Activity activity, String adProviderType, String alias, int adCount, NativeExpress2Listener listener) {
        StandIn.MAIN.post(() -> {
            listener.onAdStartRequest(adProviderType);
            String error = missing(alias);
            if (error != null) {
                listener.onAdFailed(adProviderType, error);
                return;
            }
            List<Object> ads = new ArrayList<>();
            // Exactly adCount ads come back here, so zero or less gives an empty list; the real
            // provider returns what the ad network fills, which can be fewer.
            for (int i = 0; i < adCount; i++) ads.add(new NativeExpress2Ad(adProviderType));
            listener.onAdLoaded(adProviderType, ads);
        });
    }

    public void destroyNativeExpressAd(Object adObject) {
        if (adObject instanceof NativeExpress2Ad) {
            StandIn.remove(((NativeExpress2Ad) adObject).view);
            ((NativeExpress2Ad) adObject).view = null;
        }
    }
}
