/* Stand-in for React Native, the host of this app's native modules: no JS engine runs here. */
package com.facebook.react.bridge;

import android.content.Context;

/** No JS engine runs here: loading a bundle records its source on the context. */
public class JSBundleLoader {

    private final String mSourceURL;

    private JSBundleLoader(String sourceURL) {
        mSourceURL = sourceURL;
    }

    public static JSBundleLoader createAssetLoader(Context context, String assetUrl, boolean loadSynchronously) {
        return new JSBundleLoader(assetUrl);
    }

    public static JSBundleLoader createFileLoader(String fileName) {
        return new JSBundleLoader(fileName);
    }

    public void loadScript(ReactContext reactContext) {
        reactContext.setSourceURL(mSourceURL);
    }
}
