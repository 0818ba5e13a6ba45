/*
 * Registers two speech native modules with React Native, PharmaSpeech backed by SpeechModule and
 * PharmaSpeak backed by SpeakModule. The map built by the info provider and the name checks in
 * getModule must list the same names, because modules are requested by the names the provider
 * advertises.
 */
package com.evveza.mobile.speech;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public final class SpeechPackage extends BaseReactPackage {

  @Override
  public NativeModule getModule(String name, ReactApplicationContext ctx) {
    if (name.equals("PharmaSpeech")) return new SpeechModule(ctx);
    if (name.equals("PharmaSpeak")) return new SpeakModule(ctx);
    // Unknown names return null rather than throwing.
    return null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return () -> {
      Map<String, ReactModuleInfo> map = new HashMap<>();
      map.put("PharmaSpeech",
        new ReactModuleInfo("PharmaSpeech", SpeechModule.class.getName(),
          false, false, false));
      map.put("PharmaSpeak",
        new ReactModuleInfo("PharmaSpeak", SpeakModule.class.getName(),
          false, false, false));
      return map;
    };
  }
}
