// Stand-in for React Native's ReactPackage: a package that may give a module by name.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public interface ReactPackage {
    /** The module named so, or null when this package has none of that name. */
    default NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return null;
    }
}
