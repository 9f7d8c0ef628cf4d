// Stands in for the ad SDK's ad request. The stand-in loader serves no ad, so the code id and sizes
// are taken and not kept.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public static class Builder {

        // Sets the code id.
        public Builder g(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
