/* Stand-in for the Pangle ads SDK (an ad service, not served here): no ad is fetched or played. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
