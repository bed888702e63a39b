/*
 * Robolectric tests of the launcher activity that RunningApp starts: it shows a splash dialog,
 * asks for portrait on phones and follows the sensor on large screens, loads the expected main
 * component and registers the four native modules in order. Intents delivered to the running
 * activity turn into a single url event carrying the auth response, unless the result code is
 * missing.
 */
package com.cyreno.transactive.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Pair;

import com.facebook.react.bridge.NativeModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Rule public final RunningApp app = new RunningApp();

  @Test
  public void startShowsSplashInPortraitAndLoadsTheMainComponentWithTheModules() throws Exception {
    Activity activity = app.start();

    assertTrue(activity instanceof MainActivity);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    assertEquals("anztransactive", app.reactInstanceManager().getMainComponentName());
    List<String> names = new ArrayList<>();
    for (NativeModule module : app.reactContext().getNativeModules()) {
      names.add(module.getName());
    }
    // The expected order is the order in which NativeModulesPackage adds the modules.
    assertEquals(Arrays.asList("BiometricCheck", "EncryptPasswordModule", "FindAppModule", "RNTasLib"), names);
  }

  @Test
  @Config(qualifiers = "sw600dp")
  public void tabletFollowsTheSensor() throws Exception {
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, app.start().getRequestedOrientation());
  }

  @Test
  public void authResponseIntentEmitsTheCallbackUrl() throws Exception {
    app.start();
    Intent response = new Intent()
        .putExtra("auth-response-result-code", "0 ok")
        .putExtra("auth-response-data", "a b&c=d")
        .putExtra("auth-response-token-id", "token 1")
        .putExtra("app-data-loopback", "x&y");

    // newIntent delivers the intent to the already running activity, as when another app answers
    // back.
    app.controller.newIntent(response);

    List<Pair<String, Object>> events = app.reactContext().getEmittedEvents();
    assertEquals(1, events.size());
    assertEquals("url", events.get(0).first);
    // Each value is percent-encoded, with a space as %20 and & and = escaped, and the parameters
    // come in the order data, token id, result code, loopback whatever order the extras were put
    // in.
    assertEquals("anztransactive://salt-callback-url?auth-response-data=a%20b%26c%3Dd&"
        + "auth-response-token-id=token%201&auth-response-result-code=0%20ok&app-data-loopback=x%26y",
        events.get(0).second);
  }

  @Test
  public void intentWithoutResultCodeEmitsNothing() throws Exception {
    app.start();

    // Without auth-response-result-code the intent is ignored even though it carries response
    // data.
    app.controller.newIntent(new Intent().putExtra("auth-response-data", "a"));

    assertTrue(app.reactContext().getEmittedEvents().isEmpty());
  }
}
