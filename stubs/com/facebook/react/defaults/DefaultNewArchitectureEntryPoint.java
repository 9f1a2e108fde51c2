/* Stand-in for React Native, the host of this app's native modules: no JS engine runs here. */
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {

    public static final boolean fabricEnabled = true;

    private DefaultNewArchitectureEntryPoint() {
    }
}
