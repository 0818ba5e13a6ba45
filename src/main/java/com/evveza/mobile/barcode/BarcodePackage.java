/*
 * Registers one native module with React Native under the name PharmaBarcode. getModule builds a
 * BarcodeModule only for that exact name and returns null for any other name. The module-info
 * provider reports the same single entry.
 */
package com.evveza.mobile.barcode;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Collections;
import java.util.Map;

public final class BarcodePackage extends BaseReactPackage {

   @Override
   public NativeModule getModule(String name, ReactApplicationContext context) {
      name.getClass();
      context.getClass();
      return name.equals("PharmaBarcode") ? new BarcodeModule(context) : null;
   }

   @Override
   public ReactModuleInfoProvider getReactModuleInfoProvider() {
      return new ReactModuleInfoProvider() {
         @Override
         public Map<String, ReactModuleInfo> getReactModuleInfos() {
            return BarcodePackage.getReactModuleInfos();
         }
      };
   }

   /**
    * Single-entry immutable map keyed by the same name getModule checks; the three false flags go
    * to ReactModuleInfo as given.
    */
   private static final Map buildModuleInfos() {
      Map infos = Collections.<String, ReactModuleInfo>singletonMap(
         "PharmaBarcode", new ReactModuleInfo(
            "PharmaBarcode", BarcodeModule.class.getName(), false, false, false
         )
      );
      infos.getClass();
      return infos;
   }

   public static Map getReactModuleInfos() {
      return BarcodePackage.buildModuleInfos();
   }
}
