/*
 * Shows the About screen. It sets a white status bar with dark icons, sets the title, and shows
 * the app's version name. It also styles two text links as underlined, and each link opens an
 * agreement page in a web view.
 */
package com.ralverel.weather.ui.about;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.gallevel.conference.ui_business.navigate.Navigator;
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity;
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel;
import com.ralverel.weather.R;
import com.ralverel.weather.data.ApiConstants;
import com.ralverel.weather.databinding.ActivityAboutBinding;

public class AboutActivity extends BaseActivity<ActivityAboutBinding, BaseViewModel> {

    TextView tvVersion;

    @Override
    public BaseViewModel getUiViewModel() {
        // The screen keeps no state of its own, so a plain base view model is enough.
        return new BaseViewModel();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        // Dark status bar font keeps the icons readable on the white bar.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        tvCenterInTitle.setText("关于");

        // A version name of 1.2.0 is shown as "版本：V1.2.0".
        binding.tvVersion.setText("版本：V" + AppUtils.getAppVersionName());

        // setFlags replaces every paint flag with only the underline, so anti-aliasing has to be
        // turned back on right after.
        binding.aboutUser.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.aboutUser.getPaint().setAntiAlias(true);
        binding.aboutPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.aboutPrivacy.getPaint().setAntiAlias(true);

        binding.aboutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the URL together with the title that the web view page shows.
                Navigator.toWebView(ApiConstants.Companion.getUserAgreement(), "用户协议");
            }
        });
        binding.aboutPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toWebView(ApiConstants.Companion.getPrivacyAgreement(), "隐私协议");
            }
        });
    }
}
