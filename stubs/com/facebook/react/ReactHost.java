/* Stand-in for React Native, the host of this app's native modules: no JS engine runs here. */
package com.facebook.react;

import android.content.Context;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.List;

public class ReactHost {

    private final Context mContext;
    private final JSBundleLoader mBundleLoader;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mReactContext;

    public ReactHost(Context context, JSBundleLoader jsBundleLoader, List<ReactPackage> packages) {
        mContext = context;
        mBundleLoader = jsBundleLoader;
        mPackages = packages;
    }

    /** Starts once: registers every package's native modules, then loads the bundle. */
    public void start() {
        if (mReactContext != null) {
            return;
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(mContext.getApplicationContext());
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.addNativeModule(module);
            }
        }
        // Runs at once here, unlike React Native, whose host starts asynchronously.
        mBundleLoader.loadScript(reactContext);
        mReactContext = reactContext;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mReactContext;
    }
}
