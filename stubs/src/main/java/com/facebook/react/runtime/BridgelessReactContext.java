// Stand-in for React Native's BridgelessReactContext: the context of a started host. It has the
// host's modules by name, each from the first package whose getModule gives one, made once.
package com.facebook.react.runtime;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class BridgelessReactContext extends ReactApplicationContext {
    /** The bundle's source URL. */
    public final AtomicReference<String> b = new AtomicReference<>();
    private final List<ReactPackage> packages;
    private final Map<String, NativeModule> modules = new HashMap<>();

    BridgelessReactContext(Context context, List<ReactPackage> packages) {
        super(context);
        this.packages = packages;
    }

    @Override
    public boolean hasActiveReactInstance() {
        return true;
    }

    /** The module named so, or null when no package has it. */
    public synchronized NativeModule getNativeModule(String name) {
        NativeModule module = modules.get(name);
        for (int i = 0; module == null && i < packages.size(); i++) {
            module = packages.get(i).getModule(name, this);
        }
        if (module != null) {
            modules.put(name, module);
        }
        return module;
    }
}
