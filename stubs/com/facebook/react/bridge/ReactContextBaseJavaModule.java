/*
 * Stand-in for React Native's ReactContextBaseJavaModule: a native module made for the app's context.
 */
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {}

  /** Constants that JS reads from the module; none unless the module says. */
  public Map<String, Object> getConstants() {
    return null;
  }
}
