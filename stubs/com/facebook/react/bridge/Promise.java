/* Stand-in for React Native, the host of this app's native modules: no JS engine runs here. */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);
}
