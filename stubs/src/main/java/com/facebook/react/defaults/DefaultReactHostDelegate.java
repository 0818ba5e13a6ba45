// Stand-in for React Native's DefaultReactHostDelegate: what a host is built from. Of it, the
// stand-in host uses the packages.
package com.facebook.react.defaults;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.runtime.hermes.HermesInstance;

import java.util.List;

import unnamed.ReactHostCallback;
import unnamed.ReactHostFlags;

public final class DefaultReactHostDelegate {
    public final List<ReactPackage> reactPackages;

    public DefaultReactHostDelegate(String jsMainModulePath, JSBundleLoader jsBundleLoader,
            List<ReactPackage> reactPackages, HermesInstance jsRuntimeFactory, ReactHostFlags flags,
            ReactHostCallback callback) {
        this.reactPackages = reactPackages;
    }
}
