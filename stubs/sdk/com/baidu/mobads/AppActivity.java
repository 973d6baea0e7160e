// Stand-in for the Baidu mobads SDK (com.baidu.mobads): no network, shows a placeholder.
package com.baidu.mobads;

import android.app.Activity;

/** The SDK's own page for an opened ad; the stand-in never opens it. */
public class AppActivity extends Activity {
    public static Class<?> getActivityClass() {
        return AppActivity.class;
    }
}
