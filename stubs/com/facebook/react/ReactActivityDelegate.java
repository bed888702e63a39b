/*
 * Stand-in for React Native's ReactActivityDelegate: on create it loads the main component through
 * the application's ReactNativeHost.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {

  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
  }

  public void onCreate(Bundle savedInstanceState) {
    getReactNativeHost().getReactInstanceManager().startReactApplication(mMainComponentName);
  }
}
