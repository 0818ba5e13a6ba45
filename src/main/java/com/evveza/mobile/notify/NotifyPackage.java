/*
 * Exposes one native module, PharmaNotify, to React Native: getModule builds a NotifyModule only
 * for that exact name, and the info provider lists the same name and class, so both methods must
 * change together.
 */
package com.evveza.mobile.notify;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Collections;

/** Registers {@link NotifyModule} with the React Native bridge. */
@SuppressWarnings("all")
public final class NotifyPackage extends BaseReactPackage {
  @Override
  @Nullable
  public NativeModule getModule(
      @NonNull String name, @NonNull ReactApplicationContext reactContext) {
    // Exact, case-sensitive match; any other name returns null so that another package can serve
    // it.
    if (name.equals("PharmaNotify")) {
      return new NotifyModule(reactContext);
    } else {
      return null;
    }
  }

  @Override
  @NonNull
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    // Key, module info name and the getModule check must all use the identical string, or the
    // bridge will list a module it cannot build.
    return () ->
        Collections.singletonMap(
            "PharmaNotify",
            new ReactModuleInfo(
                "PharmaNotify",
                NotifyModule.class.getName(),
                false,
                false,
                false));
  }
}
