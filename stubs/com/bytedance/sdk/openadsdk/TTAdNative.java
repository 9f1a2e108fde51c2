/* Stand-in for the Pangle ads SDK (an ad service, not served here): no ad is fetched or played. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /** Fails through onError unless the SDK has started; otherwise delivers the ad, then caches it. */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (!TTAdSdk.isStartedFor(mContext)) {
            listener.onError(40000, "SDK not started");
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        // Called at once here; the SDK calls back later.
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached(ad);
    }
}
