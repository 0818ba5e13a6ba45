/*
 * Hosts the React UI and keeps it in step with the barcode scanner and the system font size. The
 * delegate skips pausing while LiveScan reports that it covers the host. A change in font scale is
 * passed to DisplayMetricsHolder, and then, if conditions allow, this activity is handed to the
 * React host again.
 */
package com.evveza.mobile;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactHost;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.evveza.mobile.barcode.LiveScan;

import unnamed.SplashScreenSAPI31;
import unnamed.TaggedWrapper;

public final class MainActivity extends ReactActivity {

  /**
   * The last font scale we saw, so a configuration change can be told apart
   * from one about everything else (orientation, night mode, locale). See
   * {@link #onConfigurationChanged}.
   */
  private float fontScale;

  @Override
  public @NonNull ReactActivityDelegate createReactActivityDelegate() {
    String mainComponentName = getMainComponentName();

    // Only onPause is overridden, so every other lifecycle call goes to
    // DefaultReactActivityDelegate unchanged.
    return new DefaultReactActivityDelegate(this, mainComponentName) {
      @Override
      public void onPause() {
        // The host is not paused while the scanner covers it.
        if (LiveScan.INSTANCE.getCoversHost()) {
          return;
        }

        super.onPause();
      }
    };
  }

  /**
   * Returns the name of the main component registered from JavaScript.
   */
  public String getMainComponentName() {
    return "EvveZa";
  }

  /**
   * On a font scale change, re-attaches this activity to the React host when it
   * is resumed and the scanner does not cover the host.
   */
  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    float nextScale = newConfig.fontScale;
    // Floats are compared exactly. Changes that leave the scale alone, such as a rotation, stop
    // here; a change from 1.0 to 1.3 goes on.
    if (nextScale == fontScale) {
      return;
    }
    // The field and DisplayMetricsHolder are updated before the lifecycle checks, so a change that
    // arrives while paused is recorded but never re-attached later by this class.
    fontScale = nextScale;
    DisplayMetricsHolder.initDisplayMetrics(this);

    if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
      return;
    }
    // Like the delegate's onPause rule, re-attachment is skipped while the scanner covers the
    // host.
    if (LiveScan.INSTANCE.getCoversHost()) {
      return;
    }

    ReactHost host = getReactHost();
    if (host == null) {
      return;
    }
    // Hand this activity to the host again.
    ReactHostImpl impl = (ReactHostImpl) host;
    impl.onHostPause(this);
    impl.currentActivity = this;
    impl.onHostResume(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Devices on API 31 (VERSION_CODES.S) and above get SplashScreenSAPI31, and older ones get
    // TaggedWrapper's splash-screen role. applyTheme runs before super.onCreate.
    TaggedWrapper splashScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
      ? new SplashScreenSAPI31(this)
      : new TaggedWrapper(15, this);
    splashScreen.applyTheme();
    // Saved state is deliberately not restored.
    super.onCreate(null);
    // Sets the baseline that onConfigurationChanged compares against. It is read after
    // super.onCreate from the current resources.
    fontScale = getResources().getConfiguration().fontScale;
  }
}
