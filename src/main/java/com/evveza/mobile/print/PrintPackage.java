/*
 * Registers the print native module with React Native: the info provider advertises one module
 * named PharmaPrint, and getModule builds a new PrintModule for that exact name.
 */
package com.evveza.mobile.print;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Collections;

/**
 * React Native 패키지 등록 엔트리.
 */
public final class PrintPackage extends BaseReactPackage {

  @Override
  public NativeModule getModule(String name, ReactApplicationContext ctx) {
    if (name.equals("PharmaPrint")) return new PrintModule(ctx);
    // Any other name yields null, so both PharmaPrint strings must stay identical.
    return null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return () -> Collections.singletonMap(
        "PharmaPrint",
        new ReactModuleInfo("PharmaPrint", PrintModule.class.getName(), false, false, false));
  }
}
