/*
 * Stand-in for React Native's ReactInstanceManager: starting the application creates the
 * ReactApplicationContext and the native modules of the host's packages, as the real bridge does at
 * start, and records the main component that the JS side runs.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactInstanceManager {

  private final Application mApplication;
  private final List<ReactPackage> mPackages;
  private ReactApplicationContext mCurrentReactContext;
  private String mMainComponentName;

  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    mApplication = application;
    mPackages = packages;
  }

  void startReactApplication(String moduleName) {
    if (mCurrentReactContext == null) {
      ReactApplicationContext context = new ReactApplicationContext(mApplication);
      for (ReactPackage reactPackage : mPackages) {
        context.addNativeModules(reactPackage.createNativeModules(context));
      }
      mCurrentReactContext = context;
    }
    mMainComponentName = moduleName;
  }

  public ReactApplicationContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  /** The component that the JS side runs, once started. */
  public String getMainComponentName() {
    return mMainComponentName;
  }
}
