/* Stand-in for React Native, the host of this app's native modules: no JS engine runs here. */
package com.facebook.react;

import android.app.Activity;

public class ReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    /** Starts the application's React host, which runs the component named above. */
    protected void loadApp() {
        ((ReactApplication) mActivity.getApplication()).getReactHost().start();
    }
}
