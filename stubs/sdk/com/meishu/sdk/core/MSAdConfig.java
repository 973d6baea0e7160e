// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core;

public class MSAdConfig {
    public static class Builder {
        /**
         * Settings are dropped here; the SDK's builder keeps them for init.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder isTest(boolean test) {
            return this;
        }

        public Builder enableDebug(boolean debug) {
            return this;
        }

        public Builder enableOaid(boolean oaid) {
            return this;
        }

        public Builder downloadConfirm(int mode) {
            return this;
        }

        public MSAdConfig build() {
            return new MSAdConfig();
        }
    }
}
