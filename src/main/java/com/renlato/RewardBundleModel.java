/*
 * Wraps the extra-info Bundle that comes with a reward and reads its reward name, amount, propose
 * value and server error fields by the SDK's key constants.
 */
package com.renlato;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Reads the extra info that comes with a reward.
 */
public class RewardBundleModel {

    /**
     * Must be non-null, because every getter reads from it.
     */
    private final Bundle mExtraInfo;

    public RewardBundleModel(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public String getRewardName() {
        return mExtraInfo.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME);
    }

    public int getRewardAmount() {
        return mExtraInfo.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT);
    }

    public float getRewardPropose() {
        return mExtraInfo.getFloat(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_PROPOSE);
    }

    /**
     * A key that is absent gives 0 from getInt and getFloat and null from getString, so a reward
     * with no error fields reads as code 0 with a null message.
     */
    public int getServerErrorCode() {
        return mExtraInfo.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_CODE);
    }

    public String getServerErrorMsg() {
        return mExtraInfo.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_MSG);
    }
}
