package com.cyreno.transactive.global;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.facebook.react.bridge.NativeModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as Android does and prints what it shows. Not one of the tests:
 * run it with mvn -q test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
  @Rule public final RunningApp app = new RunningApp();

  @Test
  public void launch() throws Exception {
    Activity activity = app.start();
    int orientation = activity.getRequestedOrientation();
    System.out.println("activity: " + activity.getClass().getName());
    System.out.println("splash dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
    System.out.println("requested orientation: "
        + (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "sensor"));
    System.out.println("main component: " + app.reactInstanceManager().getMainComponentName());
    for (NativeModule module : app.reactContext().getNativeModules()) {
      System.out.println("native module: " + module.getName());
    }
  }
}
