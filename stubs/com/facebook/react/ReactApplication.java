/* Stand-in for React Native, the host of this app's native modules: no JS engine runs here. */
package com.facebook.react;

public interface ReactApplication {
    ReactHost getReactHost();
}
