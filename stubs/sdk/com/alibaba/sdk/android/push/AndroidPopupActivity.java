// Stands in for the Alibaba push SDK's popup activity (com.alibaba.sdk.android.push), which a
// notification opens: it reads "title", "summary" and "extMap" (a JSON object text) from its
// intent and calls onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        onSysNoticeOpened(title == null ? "" : title, summary == null ? "" : summary,
                MessageReceiver.toMap(intent.getStringExtra("extMap")));
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
