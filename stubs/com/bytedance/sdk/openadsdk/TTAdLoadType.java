// Stands in for the ad SDK's load type.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
