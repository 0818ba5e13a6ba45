package com.evveza.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.runtime.BridgelessReactContext;
import com.facebook.react.runtime.ReactHostImpl;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Robolectric starts MainApplication and then the launcher activity that the
 * manifest names. JavaScript's part is then played here through the stand-in host: each module is
 * had by name and one of its methods called as a React method, and what comes back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

  @Test
  public void start() throws Exception {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    BridgelessReactContext react = ((ReactHostImpl) app.getReactHost()).getCurrentReactContext();
    System.out.println("Started " + launcher.getComponent().getClassName() + " of " + app.getClass().getName());

    print("PharmaBarcode", "scanIndexInfo", call(react, "PharmaBarcode", "scanIndexInfo"));
    print("PharmaOcr", "isAvailable", call(react, "PharmaOcr", "isAvailable"));
    print("PharmaSpeech", "isAvailable", call(react, "PharmaSpeech", "isAvailable"));
    print("PharmaSpeak", "stop", call(react, "PharmaSpeak", "stop"));
    print("PharmaPrint", "pairedPrinters", call(react, "PharmaPrint", "pairedPrinters"));

    // The document picker's part: it hands back a text file.
    PromiseImpl picked = call(react, "PharmaFiles", "pickText", (Object) null);
    File file = new File(app.getCacheDir(), "refills.txt");
    Files.writeString(file.toPath(), "Paracetamol 500 mg");
    Intent picker = shadowOf(activity).getNextStartedActivity();
    System.out.println("  (picker: " + picker.getAction() + ")");
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    print("PharmaFiles", "pickText", picked);

    call(react, "PharmaNotify", "schedule");
    AlarmManager alarms = app.getSystemService(AlarmManager.class);
    System.out.println("PharmaNotify.schedule() -> next alarm at "
        + new Date(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime));
  }

  /** Calls a React method by name, as JavaScript does, with a promise after the arguments when it takes one. */
  private static PromiseImpl call(BridgelessReactContext react, String module, String name, Object... args)
      throws Exception {
    NativeModule target = react.getNativeModule(module);
    for (Method method : target.getClass().getMethods()) {
      if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
        PromiseImpl promise = new PromiseImpl();
        Object[] all = Arrays.copyOf(args, method.getParameterCount());
        if (all.length > args.length) {
          all[args.length] = promise;
        }
        method.invoke(target, all);
        return promise;
      }
    }
    throw new NoSuchMethodException(module + "." + name);
  }

  private static void print(String module, String name, PromiseImpl promise) throws InterruptedException {
    for (int i = 0; i < 500 && !promise.settled.await(10, TimeUnit.MILLISECONDS); i++) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    System.out.println(module + "." + name + "() -> " + (promise.settled.getCount() > 0 ? "pending"
        : promise.code != null ? "rejected " + promise.code + ": " + promise.message : "resolved " + promise.value));
  }
}
