/*
 * Shows a news page in a WebView under a title bar that displays a city, a temperature and a
 * weather icon passed in as intent extras. onCreate injects the extras, then builds the views,
 * configures and loads the WebView, and finally wires the click listeners. initView must follow
 * injection because it reads city, temp and weather. Back presses from the back key, the title
 * bar's back icon or the city label step through the WebView's history before leaving the screen.
 */
package com.ralverel.weather.ui.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevel.conference.ui_common.utils.DisplayUtil;
import com.gallevel.conference.ui_common.utils.NetworkUtil;
import com.ralverel.weather.R;

import me.zhouzhuo.WeatherConverter;

public class NewsWebView extends AppCompatActivity implements View.OnClickListener {
    /**
     * Appended to the URL in initData when it matches either of two test hosts.
     */
    public static final String URL_TYPE = "?type=Android";

    String url;
    String weather;
    String city;
    String temp;
    private ImageView mBackIv;
    private WebView mWebView;

    /**
     * Only the url extra is set, so pages opened this way leave city, temp and weather null.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, NewsWebView.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_news);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before initView, which reads the injected city, temp and weather fields.
        ARouter.getInstance().inject(this);
        initView();
        initData();
        initListener();
    }

    private TextView tvCity;

    private void initView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.holder_view).getLayoutParams();
        // Sizes the placeholder view to the status bar height, so the title bar sits below the
        // status bar.
        layoutParams.height = DisplayUtil.INSTANCE.getStatusBarHeight(this);
        mBackIv = findViewById(R.id.ivAddCity);
        mBackIv.setImageResource(R.drawable.news_back);
        mWebView = findViewById(R.id.tbs_webview);
        findViewById(R.id.viewTitleBg).setBackgroundColor(Color.TRANSPARENT);
        findViewById(com.tuoweiyun.weather.R.id.ivShare).setVisibility(View.GONE);
        findViewById(R.id.ivMore).setVisibility(View.GONE);
        tvCity = findViewById(R.id.tvCurCity);
        TextView tvTop = findViewById(com.tuoweiyun.weather.R.id.tvTop);
        ImageView ivTop = findViewById(R.id.ivTop);
        tvCity.setText(city);
        tvTop.setText(temp);
        WeatherConverter converter = new WeatherConverter();
        // The converter maps the weather text to a drawable resource id for the icon.
        ivTop.setImageResource(converter.convert(weather));
        int color = Color.parseColor("#333333");
        tvCity.setTextColor(color);
        tvTop.setTextColor(color);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        // Reads the same url extra that injection already set.
        url = getIntent().getStringExtra("url");

        // Matching is by substring anywhere in the URL, not by host alone.
        if (this.url.contains("version.sample-app.example")||this.url.contains("review.sample-app.example")) {//当位版本测试页面的时候携带后缀判断
            this.url += URL_TYPE;
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        settings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题

        settings.setAppCacheEnabled(true);//是否使用缓存
        settings.setSupportZoom(true);       //支持缩放
        settings.setDomStorageEnabled(true);//开启本地DOM存储

        settings.setAppCacheMaxSize(8 * 1024 * 1024);  // 缓存最多可以有8M
        String appCachePath = this.getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)

        // Online, pages follow normal cache rules; offline, cached copies are used whenever they
        // exist, even expired ones, and only otherwise is the network tried.
        boolean connected = NetworkUtil.isNetAvailable();
        settings.setCacheMode(connected ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);//无网络时优先使用缓存

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Below Android 8.0, every link is loaded by this WebView itself, and the close
                // check below is skipped; returning true tells the WebView the load was handled.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {   //在8.0以下直接加载连接
                    view.loadUrl(url);
                    return true;
                }
                // From 8.0 on, a URL containing the close marker host finishes the activity
                // instead of loading; any other URL returns false, and the WebView loads it.
                if (!TextUtils.isEmpty(url) && url.contains("auth-close.sample-app.example")) {
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Cancelling on any certificate error means such a page never displays.
                handler.cancel();// 证书错误时停止加载
            }

        });

        mWebView.loadUrl(url);

    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvCity.requestFocus();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAddCity:
            case R.id.tvCurCity:
                // Both the back icon and the city label act as a back button: one step back in the
                // web history, or close the activity when there is none.
                if (mWebView.canGoBack())
                    mWebView.goBack();
                else
                    finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; with an empty history it falls through to the default
        // back handling, and all other keys go straight to the default.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack(); //返回上一页面
                return true;
            } else {//直接返回退出
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
