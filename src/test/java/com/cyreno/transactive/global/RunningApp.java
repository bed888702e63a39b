/*
 * JUnit rule used by the app tests: before() installs the test keystore provider ahead of each
 * test and after() removes it, and start() then launches the manifest's launcher activity through
 * Robolectric. The two accessors read the React instance from the running application, so they
 * only return useful values once start() has created the activity.
 */
package com.cyreno.transactive.global;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import keystore.AndroidKeyStoreProvider;

/**
 * Starts the app as Android does: the platform's keystore first, then the manifest's application and
 * the activity of its launcher intent.
 */
public class RunningApp extends ExternalResource {
  /**
   * Null until start() runs; tests use it to send later intents to the same activity.
   */
  public ActivityController<? extends Activity> controller;

  @Override
  protected void before() {
    AndroidKeyStoreProvider.install();
  }

  @Override
  protected void after() {
    AndroidKeyStoreProvider.uninstall();
  }

  public Activity start() throws ClassNotFoundException {
    Application application = RuntimeEnvironment.getApplication();
    // getLaunchIntentForPackage resolves the manifest's MAIN and LAUNCHER activity; with none it
    // returns null and the next line throws.
    Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
    Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() drives create, start, postCreate, resume and visible, and the create step is where
    // the React application starts.
    controller = Robolectric.buildActivity(activity, launch).setup();
    return controller.get();
  }

  public ReactInstanceManager reactInstanceManager() {
    return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  public ReactApplicationContext reactContext() {
    // Null until an activity's create has started the React application, so call start() first.
    return reactInstanceManager().getCurrentReactContext();
  }
}
