/* Stand-in for React Native, the host of this app's native modules: no JS engine runs here. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import java.lang.reflect.Proxy;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    private final Map<String, NativeModule> mNativeModules = new HashMap<>();
    private final List<Map.Entry<String, Object>> mEmittedEvents = new ArrayList<>();
    private String mSourceURL;

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    void setSourceURL(String sourceURL) {
        mSourceURL = sourceURL;
    }

    public String getSourceURL() {
        return mSourceURL;
    }

    /** A JS module whose every call (an event name, then its data) is kept for the JS side. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> {
                    mEmittedEvents.add(new AbstractMap.SimpleEntry<>((String) args[0], args[1]));
                    return null;
                }));
    }

    /** Events emitted to JS, in order: each an event name with its data. */
    public List<Map.Entry<String, Object>> getEmittedEvents() {
        return mEmittedEvents;
    }
}
