// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no network, shows a placeholder.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final int adCount;

    AdSlot(int adCount) {
        this.adCount = adCount;
    }

    public static class Builder {
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /** Size in dp, height 0 = natural; the placeholder takes the width of its container. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(adCount);
        }
    }
}
