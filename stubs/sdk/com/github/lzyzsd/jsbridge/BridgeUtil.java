// Stands in for JsBridge's BridgeUtil (com.github.lzyzsd.jsbridge): runs a script from the app's
// assets in a page.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtil {

    public static void webViewLoadLocalJs(WebView view, String path) {
        if (view == null) return;
        String js = assetFile2Str(view, path);
        // JsBridge's own reader drops // comment lines and joins lines; here the asset text stays
        // whole.
        if (js != null) view.loadUrl("javascript:" + js);
    }

    private static String assetFile2Str(WebView view, String path) {
        try (InputStream in = view.getContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
