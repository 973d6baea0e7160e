// Stands in for the Umeng one-key sign-in SDK's sign-in page settings (com.umeng.umverify): a
// holder of what the app sets.
package com.umeng.umverify.view;

/**
 * Only a holder: the helper draws no sign-in page, so none of these settings shows on screen,
 * unlike the SDK.
 */
public class UMAuthUIConfig {
    public String privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl;
    public int privacyBaseColor, privacyColor;
    public boolean navHidden, logoHidden, sloganHidden, switchAccHidden, logBtnToastHidden, lightColor;
    public int statusBarColor, statusBarUIFlag, numberSize, numberColor, webNavTextSize, logBtnHeight;
    public int screenOrientation;
    public String pageBackgroundPath, logBtnBackgroundPath;

    public static class Builder {
        private final UMAuthUIConfig c = new UMAuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyOneName = name;
            c.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            c.privacyTwoName = name;
            c.privacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            c.privacyBaseColor = baseColor;
            c.privacyColor = color;
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            c.navHidden = hidden;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            c.logoHidden = hidden;
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            c.sloganHidden = hidden;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            c.switchAccHidden = hidden;
            return this;
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            c.logBtnToastHidden = hidden;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            c.statusBarColor = color;
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            c.statusBarUIFlag = flag;
            return this;
        }

        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setLightColor(boolean light) {
            c.lightColor = light;
            return this;
        }

        public Builder setWebNavTextSize(int size) {
            c.webNavTextSize = size;
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            c.pageBackgroundPath = path;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            c.logBtnBackgroundPath = path;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            c.logBtnHeight = height;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            c.screenOrientation = orientation;
            return this;
        }

        public UMAuthUIConfig create() {
            return c;
        }
    }
}
