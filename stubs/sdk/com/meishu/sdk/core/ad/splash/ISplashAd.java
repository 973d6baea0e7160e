// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.ad.splash;

/** A loaded splash ad; T is the ad's own data, which the stand-in has none of. */
public interface ISplashAd<T> {
}
