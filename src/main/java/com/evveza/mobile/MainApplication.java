/*
 * Starts the app process and supplies its single React host. onCreate loads native libraries
 * through SoLoader, applies the feature-flag override for DefaultNewArchitectureEntryPoint's
 * release level, and initializes the loggers, stopping early when a step fails. The host is built
 * lazily on the first getReactHost call. buildReactHost puts together the module packages, a
 * Hermes runtime, the asset bundle loader and the component registry, then stores the result in
 * DefaultReactHost.reactHost, which later builds return.
 */
package com.evveza.mobile;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.defaults.DefaultComponentsRegistry;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactHostDelegate;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.hermes.HermesInstance;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.SvgPackage;
import com.evveza.mobile.barcode.BarcodePackage;
import com.evveza.mobile.files.FilesPackage;
import com.evveza.mobile.notify.NotifyPackage;
import com.evveza.mobile.ocr.OcrPackage;
import com.evveza.mobile.print.PrintPackage;
import com.evveza.mobile.speech.SpeechPackage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;

import unnamed.CanaryOrStableFeatureFlags;
import unnamed.ExperimentalFeatureFlags;
import unnamed.ModulePackage;
import unnamed.ModulePackageC;
import unnamed.ModulePackageD;
import unnamed.NativeLoadFailure;
import unnamed.ReactHostCallback;
import unnamed.ReactHostFlags;
import unnamed.ReactHostLoggerE;
import unnamed.ReactHostLoggerH;

public final class MainApplication extends Application implements ReactApplication {

  /**
   * Kotlin's lazy uses synchronized initialization by default, so concurrent first calls to
   * getReactHost still create the host only once.
   */
  private final Lazy<ReactHost> reactHostDelegate = LazyKt.lazy(() ->
    createReactHost(this)
  );

  public ReactHost getReactHost() {
    return reactHostDelegate.getValue();
  }

  public ReactNativeHost getReactNativeHost() {
    // Always throws; only the ReactHost from getReactHost is supported.
    throw new RuntimeException("You should not use ReactNativeHost directly in the New Architecture");
  }

  @Override
  public void onCreate() {
    super.onCreate();

    try {
      // Native libraries load before any flag override. On IOException the error goes to
      // NativeLoadFailure and onCreate returns, skipping the overrides and both logger steps.
      SoLoader.init(this, OpenSourceMergedSoMapping.INSTANCE);
    } catch (IOException e) {
      NativeLoadFailure.handle(e);
      return;
    }

    // Feature-flag overrides for the configured level.
    switch (DefaultNewArchitectureEntryPoint.INSTANCE.getReleaseLevel().ordinal()) {
      case 0: {
        ReactNativeFeatureFlagsCxxInterop.override(new ExperimentalFeatureFlags(0));
        break;
      }
      case 1: {
        ReactNativeFeatureFlagsCxxInterop.override(new CanaryOrStableFeatureFlags(0));
        break;
      }
      case 2: {
        ReactNativeFeatureFlagsCxxInterop.override(new CanaryOrStableFeatureFlags(1));
        break;
      }
      // Any other ordinal throws NoWhenBranchMatchedException, so the loggers below are never
      // initialized.
      default: {
        throw new NoWhenBranchMatchedException();
      }
    }

    // Reached only after a successful load and a matched level.
    ReactHostLoggerE.initialize();
    ReactHostLoggerH.initialized = true;
  }

  private static ReactHost createReactHost(MainApplication application) {
    return buildReactHost(application);
  }

  /**
   * Builds the React host once and reuses the cached one afterwards.
   */
  private static ReactHost buildReactHost(final MainApplication application) {
    Context applicationContext = application.getApplicationContext();
    // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before the app's
    // own packages are appended. The list order is the order handed to the host delegate.
    List<ReactPackage> modulePackages = Arrays.asList(
            new MainReactPackage(),
            new ModulePackage(0),
            new ModulePackageC(2),
            new ModulePackage(1),
            new ModulePackageD(),
            new ModulePackageC(1),
            new ModulePackageC(0),
            new SvgPackage()
    );
    modulePackages = new ArrayList<>(modulePackages);
    modulePackages.add(new SpeechPackage());
    modulePackages.add(new OcrPackage());
    modulePackages.add(new BarcodePackage());
    modulePackages.add(new FilesPackage());
    modulePackages.add(new PrintPackage());
    modulePackages.add(new NotifyPackage());
    ReactHostFlags reactHostFlags = new ReactHostFlags(6);
    // A cached host is returned as it is, so the packages and flags built above take effect only
    // on the first build.
    if (DefaultReactHost.reactHost != null) {
    return DefaultReactHost.reactHost;
    }

    String bundlePath = "assets://index.android.bundle";
    // Reads the JavaScript bundle packaged in the app's assets as index.android.bundle.
    JSBundleLoader jsBundleLoader = JSBundleLoader.Companion.createAssetLoader(applicationContext, bundlePath, true);

    ReactHostCallback callback = new ReactHostCallback(10);
    HermesInstance jsRuntimeFactory = new HermesInstance(HermesInstance.initHybrid(false));
    DefaultReactHostDelegate delegate = new DefaultReactHostDelegate("index", jsBundleLoader, modulePackages, jsRuntimeFactory, reactHostFlags, callback);
    ComponentFactory componentFactory = new ComponentFactory();
    // The default components are registered on the factory before the host is created with it.
    DefaultComponentsRegistry.register(componentFactory);
    ReactHostImpl reactHost = new ReactHostImpl(applicationContext, delegate, componentFactory);

    // Storing the host here is what makes later buildReactHost calls return early.
    DefaultReactHost.reactHost = reactHost;
    return reactHost;
  }
}
