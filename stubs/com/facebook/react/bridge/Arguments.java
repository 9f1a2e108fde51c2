/* Stand-in for React Native, the host of this app's native modules: no JS engine runs here. */
package com.facebook.react.bridge;

public final class Arguments {

    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
