// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiExtraParams {
    public final ADSuyiAdSize adSize;
    public final ADSuyiAdNativeStyle nativeStyle;

    ADSuyiExtraParams(ADSuyiAdSize adSize, ADSuyiAdNativeStyle nativeStyle) {
        this.adSize = adSize;
        this.nativeStyle = nativeStyle;
    }

    public static class Builder {
        private ADSuyiAdSize adSize;
        private ADSuyiAdNativeStyle nativeStyle;

        public Builder adSize(ADSuyiAdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public Builder nativeStyle(ADSuyiAdNativeStyle nativeStyle) {
            this.nativeStyle = nativeStyle;
            return this;
        }

        public ADSuyiExtraParams build() {
            return new ADSuyiExtraParams(adSize, nativeStyle);
        }
    }
}
