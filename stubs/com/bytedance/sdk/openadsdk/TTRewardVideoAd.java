/* Stand-in for the Pangle ads SDK (an ad service, not served here): no ad is fetched or played. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {

    public static final String REWARD_EXTRA_KEY_REWARD_NAME = "reward_extra_key_reward_name";
    public static final String REWARD_EXTRA_KEY_REWARD_AMOUNT = "reward_extra_key_reward_amount";
    public static final String REWARD_EXTRA_KEY_REWARD_PROPOSE = "reward_extra_key_reward_propose";
    public static final String REWARD_EXTRA_KEY_ERROR_CODE = "reward_extra_key_error_code";
    public static final String REWARD_EXTRA_KEY_ERROR_MSG = "reward_extra_key_error_msg";

    private RewardAdInteractionListener mListener;

    TTRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** Plays the ad to its end: one regular (type 0) reward of one coin, then close. */
    public void showRewardVideoAd(Activity activity) {
        // In this stub every callback fires synchronously inside this call with a fixed one-coin
        // reward, whereas the real SDK plays the video in its own full-screen activity and reports
        // these events later.
        mListener.onAdShow();
        mListener.onVideoComplete();
        Bundle extraInfo = new Bundle();
        extraInfo.putString(REWARD_EXTRA_KEY_REWARD_NAME, "coin");
        extraInfo.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, 1);
        extraInfo.putFloat(REWARD_EXTRA_KEY_REWARD_PROPOSE, 1f);
        mListener.onRewardArrived(true, 0, extraInfo);
        mListener.onAdClose();
    }
}
