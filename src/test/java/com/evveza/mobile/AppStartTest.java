/*
 * Robolectric tests of the app's start: MainApplication.onCreate initialises both host loggers and
 * sets the feature-flag provider for the release level in force, then one React host is built with
 * fourteen packages, the app's six after eight others. The launcher activity is checked for its
 * theme, component name and joining the host, and font-scale changes are checked against resume
 * state and LiveScan.coversHost. Release level, the host and coversHost are static, so each test
 * starts from a cleared host and ends by restoring STABLE and an uncovered host.
 */
package com.evveza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import com.evveza.mobile.barcode.BarcodePackage;
import com.evveza.mobile.barcode.LiveScan;
import com.evveza.mobile.files.FilesPackage;
import com.evveza.mobile.notify.NotifyPackage;
import com.evveza.mobile.ocr.OcrPackage;
import com.evveza.mobile.print.PrintPackage;
import com.evveza.mobile.speech.SpeechPackage;
import com.facebook.react.common.ReleaseLevel;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.runtime.ReactHostImpl;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.CanaryOrStableFeatureFlags;
import unnamed.ExperimentalFeatureFlags;
import unnamed.ReactHostLoggerE;
import unnamed.ReactHostLoggerH;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

  @Before
  public void freshHost() {
    // Clearing the static host makes getReactHost build a new one in each test.
    DefaultReactHost.reactHost = null;
  }

  @After
  public void restore() {
    DefaultNewArchitectureEntryPoint.INSTANCE.setReleaseLevel(ReleaseLevel.STABLE);
    LiveScan.INSTANCE.setCoversHost(false);
  }

  @Test
  public void appStartsWithOneHostOfLibraryThenAppPackages() {
    // Cleared first so the assertion shows that onCreate set them.
    ReactHostLoggerE.initialized = false;
    ReactHostLoggerH.initialized = false;
    app.onCreate();
    assertTrue(ReactHostLoggerE.initialized && ReactHostLoggerH.initialized);
    // Under STABLE, which @After restores, the provider's kind is 1; CANARY gives 0 below.
    assertEquals(1, ((CanaryOrStableFeatureFlags) ReactNativeFeatureFlagsCxxInterop.provider).kind);

    ReactHostImpl host = (ReactHostImpl) app.getReactHost();
    // The host is built once and the same one is returned after.
    assertSame(host, app.getReactHost());
    // The app's own packages take places 8 to 13, after the eight that come first.
    List<?> packages = host.delegate.reactPackages.stream().map(Object::getClass).collect(Collectors.toList());
    assertEquals(List.of(SpeechPackage.class, OcrPackage.class, BarcodePackage.class, FilesPackage.class,
        PrintPackage.class, NotifyPackage.class), packages.subList(8, 14));
    assertEquals(14, packages.size());
    // Only the new host exists; the old-style host getter throws.
    assertThrows(RuntimeException.class, app::getReactNativeHost);
  }

  @Test
  public void eachReleaseLevelOverridesItsOwnFlags() {
    DefaultNewArchitectureEntryPoint.INSTANCE.setReleaseLevel(ReleaseLevel.EXPERIMENTAL);
    app.onCreate();
    assertTrue(ReactNativeFeatureFlagsCxxInterop.provider instanceof ExperimentalFeatureFlags);
    DefaultNewArchitectureEntryPoint.INSTANCE.setReleaseLevel(ReleaseLevel.CANARY);
    app.onCreate();
    assertEquals(0, ((CanaryOrStableFeatureFlags) ReactNativeFeatureFlagsCxxInterop.provider).kind);
  }

  private ActivityController<MainActivity> launch() {
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
    // setup() takes the activity through create, start and resume.
    return Robolectric.buildActivity(MainActivity.class, launcher).setup();
  }

  @Test
  public void mainActivityLeavesTheStartingThemeForAppThemeAndJoinsTheHost() {
    MainActivity activity = launch().get();
    // The starting theme set in the manifest has been swapped for AppTheme.
    assertEquals(R.style.AppTheme, (int) shadowOf(activity).callGetThemeResId());
    assertEquals("EvveZa", activity.getMainComponentName());
    assertSame(activity,
        ((ReactHostImpl) app.getReactHost()).getCurrentReactContext().getCurrentActivity());
  }

  /**
   * A copy of the current configuration with only fontScale changed, passed straight to the
   * activity.
   */
  private static void setFontScale(MainActivity activity, float scale) {
    Configuration config = new Configuration(activity.getResources().getConfiguration());
    config.fontScale = scale;
    activity.onConfigurationChanged(config);
  }

  @Test
  public void fontScaleChangeHandsTheActivityAgainOnlyWhileResumedAndUncovered() {
    ActivityController<MainActivity> controller = launch();
    MainActivity activity = controller.get();
    ReactHostImpl host = (ReactHostImpl) app.getReactHost();
    host.currentActivity = null;
    setFontScale(activity, 1.3f);
    // Resumed and uncovered: a new scale hands the activity to the host again.
    assertSame(activity, host.currentActivity);

    host.currentActivity = null;
    // A second change to the same 1.3 hands nothing.
    setFontScale(activity, 1.3f);
    assertNull(host.currentActivity);

    // While the scanner covers the host, a new scale hands nothing.
    LiveScan.INSTANCE.setCoversHost(true);
    setFontScale(activity, 1.5f);
    assertNull(host.currentActivity);

    host.currentActivity = activity;
    // Pausing while covered leaves the host's activity as it is.
    controller.pause();
    assertSame(activity, host.currentActivity);

    LiveScan.INSTANCE.setCoversHost(false);
    // Uncovered, a pause clears the activity, and a later scale change while paused hands nothing.
    controller.resume().pause();
    assertNull(host.currentActivity);
    setFontScale(activity, 2f);
    assertNull(host.currentActivity);
  }
}
