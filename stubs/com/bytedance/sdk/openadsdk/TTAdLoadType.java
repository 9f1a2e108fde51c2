/* Stand-in for the Pangle ads SDK (an ad service, not served here): no ad is fetched or played. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
