/*
 * Holds process-wide scanner state in static volatile fields behind INSTANCE accessors. The state
 * covers the open ScannerActivity and its host Activity, whether the scanner covers the host, the
 * counters alive and opens, and the callbacks emit and onClosed. Each accessor reads or writes one
 * field, so a value set on one thread is seen by later reads on other threads.
 */
package com.evveza.mobile.barcode;

import android.app.Activity;

import com.facebook.react.bridge.WritableMap;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LiveScan {
   /**
    * Weak references let the activities be garbage-collected while still stored here, so get() on
    * them may return null.
    */
   private static volatile WeakReference<ScannerActivity> current;
   private static volatile WeakReference<Activity> host;
   private static volatile boolean coversHost;
   private static volatile int alive;
   private static volatile int opens;
   private static volatile Function1<WritableMap, Unit> emit;
   private static volatile Function1<String, Unit> onClosed;
   public static final LiveScan INSTANCE = new LiveScan();

   private LiveScan() {
   }

   public final WeakReference<Activity> getHost() {
      return host;
   }

   public final void setHost(WeakReference<Activity> host) {
      LiveScan.host = host;
   }

   public final boolean getCoversHost() {
      return coversHost;
   }

   public final void setCoversHost(boolean coversHost) {
      LiveScan.coversHost = coversHost;
   }

   public final WeakReference<ScannerActivity> getCurrent() {
      return current;
   }

   public final void setCurrent(WeakReference<ScannerActivity> current) {
      LiveScan.current = current;
   }

   public final int getAlive() {
      return alive;
   }

   public final void setAlive(int alive) {
      LiveScan.alive = alive;
   }

   public final int getOpens() {
      return opens;
   }

   public final void setOpens(int opens) {
      LiveScan.opens = opens;
   }

   public final Function1<WritableMap, Unit> getEmit() {
      return emit;
   }

   public final void setEmit(Function1<WritableMap, Unit> emit) {
      LiveScan.emit = emit;
   }

   public final Function1<String, Unit> getOnClosed() {
      return onClosed;
   }

   public final void setOnClosed(Function1<String, Unit> onClosed) {
      LiveScan.onClosed = onClosed;
   }
}
