/*
 * Exposes a React Native module that loads a rewarded video ad through the ad SDK and reports the
 * outcome to JavaScript. A loadAds call starts the request and hands a new AdLoadListener the
 * caller's promise. That listener settles the promise once, in whichever of its callbacks runs
 * first. It keeps the first ad it receives and shows it when the SDK reports the video cached. An
 * AdLifeListener attached to that ad records whether a reward arrived and emits RewardSuccess and
 * AdClosed events through the React context.
 */
package com.renlato;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;

public class RewardVideo extends ReactContextBaseJavaModule {

    private static final String TAG = "RewardVideoModule";

    private TTAdNative mTTAdNative;
    private AdLoadListener mAdLoadListener;
    /**
     * Static and reassigned by each constructor, so listeners created later emit through the
     * context held when loadAds ran.
     */
    public static ReactContext mReactContext;

    public RewardVideo(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RewardVideo";
    }

    /**
     * Each call replaces the native loader and the listener, so each promise is settled only by
     * its own listener; the slot ID is fixed and the device ID is only logged.
     */
    @ReactMethod
    public void loadAds(String deviceId, Promise promise) {
        String codeId = "103132268";
        Log.i(TAG, "▶️ loadAds 开始 deviceId=" + deviceId + " codeId=" + codeId);

        mTTAdNative = TTAdManagerHolder.get().createAdNative(getReactApplicationContext());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // MainActivity.instance is read at call time and later passed to showRewardVideoAd as the
        // host activity.
        mAdLoadListener = new AdLoadListener(MainActivity.instance, promise, mReactContext);
        Log.i(TAG, "📡 loadRewardVideoAd 已发起");
        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }

    /**
     * The bodies are empty: events are emitted through sendEvent whether or not JS calls these.
     */
    @ReactMethod
    public void addListener(String eventName) { }

    @ReactMethod
    public void removeListeners(Integer count) { }

    /**
     * Receives load results for one loadAds call. The promise field is nulled right after resolve
     * or reject, so the first of onError, onRewardVideoAdLoad or handleAd to run settles it and
     * later callbacks skip it.
     */
    private static class AdLoadListener implements TTAdNative.RewardVideoAdListener {

        private final MainActivity mActivity;
        private Promise adCompletionPromise;
        private TTRewardVideoAd mAd;
        private ReactContext mReactContext;

        public AdLoadListener(MainActivity activity, Promise promise, ReactContext context) {
            mActivity = activity;
            adCompletionPromise = promise;
            mReactContext = context;
        }

        @Override
        public void onError(int code, String message) {
            Log.e(TAG, "❌❌ 广告加载失败（核心失败回调）onError: code=" + code + ", message=" + message);
            if (adCompletionPromise != null) {
                // The numeric SDK code becomes the JS rejection code as a string, e.g. code 20001
                // rejects with "20001".
                adCompletionPromise.reject("" + code, message);
                adCompletionPromise = null;
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> onRewardVideoAdLoad");
            if (adCompletionPromise != null) {
                adCompletionPromise.resolve("load success");
                adCompletionPromise = null;
            }
            handleAd(ad);
        }

        @Override
        public void onRewardVideoCached() { /* no-op，保留占位 */ }

        /**
         * Display is driven by this callback, not by onRewardVideoAdLoad: an ad already stored at
         * load time is kept, because handleAd ignores the new one while mAd is set, and then
         * shown.
         */
        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> onRewardVideoCached");
            handleAd(ad);
            showAd();
        }

        /**
         * Only an ad arriving while mAd is null is accepted, and it gets a new AdLifeListener. The
         * empty-string resolve runs only when no earlier callback settled the promise, e.g. when
         * caching is reported before loading.
         */
        public void handleAd(TTRewardVideoAd ad) {
            if (mAd == null) {
                mAd = ad;
                mAd.setRewardAdInteractionListener(new AdLifeListener(mActivity, mReactContext));
                if (adCompletionPromise != null) {
                    adCompletionPromise.resolve("");
                    adCompletionPromise = null;
                }
            }
        }

        public void showAd() {
            if (mAd == null) {
                Log.w(TAG, "⚠️ showAd 时广告对象已为空，跳过展示");
                return;
            }
            Log.i(TAG, "📺 showRewardVideoAd 展示广告");
            mAd.showRewardVideoAd(mActivity);
            // Clearing mAd means a further cached callback would store and show its ad rather than
            // being ignored.
            mAd = null;
        }
    }

    /**
     * Follows one shown ad; hasReword starts false and is set only in onRewardArrived, and its
     * value is what onAdClose reports.
     */
    private static class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {

        private final WeakReference<Context> mContextRef;
        private Boolean hasReword = false;  //表示是否已经发放了奖励了
        private ReactContext mReactContext;

        public AdLifeListener(Context context, ReactContext reactContext) {
            mContextRef = new WeakReference<>(context);
            mReactContext = reactContext;
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "Callback --> rewardVideoAd show");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG, "Callback --> rewardVideoAd bar click");
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "Callback --> rewardVideoAd close");
            WritableMap eventParams = Arguments.createMap();
            // The flag is sent as the string "true" or "false", not a boolean, so JS must compare
            // strings.
            eventParams.putString("hasReword", hasReword ? "true" : "false");
            sendEvent("AdClosed", eventParams);
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "Callback --> rewardVideoAd complete");
        }

        @Override
        public void onVideoError() {
            Log.e(TAG, "❌ 广告素材播放出错 onVideoError");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            /* no-op，保留占位 */
        }

        @Override
        public void onSkippedVideo() {
            Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // Reward name, amount and server error details all come from extraInfo through
            // RewardBundleModel.
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Log.e(TAG, "Callback --> rewardVideoAd has onRewardArrived \n奖励是否有效：" + isRewardValid
                    + "\n奖励类型：" + rewardType
                    + "\n奖励名称：" + rewardBundleModel.getRewardName()
                    + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                    + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());

            // An invalid reward is only logged, so hasReword stays false and no RewardSuccess
            // event is sent.
            if (!isRewardValid) {
                Log.d(TAG, "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() + "\n msg：" + rewardBundleModel.getServerErrorMsg());
                return;
            }

            // only the regular reward type (0) is reported to JS
            if (rewardType == 0) {
                Log.d(TAG, "普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
                WritableMap eventParams = Arguments.createMap();
                eventParams.putString("rewardName", rewardBundleModel.getRewardName());
                // The amount is turned into a string by concatenation, e.g. 10 becomes "10".
                eventParams.putString("rewardAmount", rewardBundleModel.getRewardAmount() + "");
                // Set before emitting so a later onAdClose reports "true".
                hasReword = true;
                sendEvent("RewardSuccess", eventParams);
            }
        }

        /**
         * Emits on the RCTDeviceEventEmitter JS module of the context captured when this listener
         * was built; JS subscribes by event name.
         */
        private void sendEvent(String eventName, WritableMap params) {
            mReactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }
}
