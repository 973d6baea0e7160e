// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad.data;

import android.app.Activity;

public abstract class ADSuyiRewardVodAdInfo extends ADSuyiAdInfo {
    /** Plays the video over the activity. */
    public abstract void showRewardVod(Activity activity);
}
