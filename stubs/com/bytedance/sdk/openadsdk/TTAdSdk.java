/* Stand-in for the Pangle ads SDK (an ad service, not served here): no ad is fetched or played. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * The SDK's state belongs to the running application: init records it, start succeeds only
 * after init, and ads load only for the application that started it.
 */
public final class TTAdSdk {

    private static Context sInitApp;
    private static Context sStartedApp;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        // Only the context is kept; config is ignored, unlike the SDK.
        sInitApp = context.getApplicationContext();
    }

    public static void start(Callback callback) {
        if (sInitApp == null) {
            callback.fail(4000, "init must come before start");
            return;
        }
        sStartedApp = sInitApp;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static boolean isStartedFor(Context context) {
        return sStartedApp != null && sStartedApp == context.getApplicationContext();
    }
}
