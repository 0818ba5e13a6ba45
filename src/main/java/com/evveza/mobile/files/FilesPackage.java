/*
 * Exposes one native module, PharmaFiles, to React Native: getModule builds a FilesModule only for
 * that exact name, and the info provider describes the same name and class, so the two methods
 * must stay in agreement.
 */
package com.evveza.mobile.files;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Collections;

/** Registers {@link FilesModule} with the React Native bridge. */
@SuppressWarnings("all")
public final class FilesPackage extends BaseReactPackage {
  @Override
  @Nullable
  public NativeModule getModule(
      @NonNull String name, @NonNull ReactApplicationContext reactContext) {
    // The name match is exact and case-sensitive; any other name returns null so other packages
    // can supply that module.
    if (name.equals("PharmaFiles")) {
      return new FilesModule(reactContext);
    } else {
      return null;
    }
  }

  @Override
  @NonNull
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    // The map's single key and the module info's name must equal the string checked in getModule.
    return () ->
        Collections.singletonMap(
            "PharmaFiles",
            new ReactModuleInfo(
                "PharmaFiles",
                FilesModule.class.getName(),
                false,
                false,
                false));
  }
}
