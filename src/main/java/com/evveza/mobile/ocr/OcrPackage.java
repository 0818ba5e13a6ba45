/*
 * Exposes one native module, PharmaOcr, to React Native: getModule creates an OcrModule only for
 * that exact name, and the info provider describes the same name and class, so the two must be
 * kept identical.
 */
package com.evveza.mobile.ocr;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Collections;

/** Registers {@link OcrModule} with the React Native bridge. */
@SuppressWarnings("all")
public final class OcrPackage extends BaseReactPackage {
  @Override
  @Nullable
  public NativeModule getModule(
      @NonNull String name, @NonNull ReactApplicationContext reactContext) {
    // Exact, case-sensitive comparison; every other name returns null so another package can
    // provide that module.
    if (name.equals("PharmaOcr")) {
      return new OcrModule(reactContext);
    } else {
      return null;
    }
  }

  @Override
  @NonNull
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    // Both the map key and the module info name must match the string that getModule checks.
    return () ->
        Collections.singletonMap(
            "PharmaOcr",
            new ReactModuleInfo(
                "PharmaOcr",
                OcrModule.class.getName(),
                false,
                false,
                false));
  }
}
