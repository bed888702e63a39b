/*
 * Stand-in for React Native's ReactApplicationContext: the application's context, the native modules
 * that the packages created, and the JS side that events are emitted to, where they are kept in order.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {

  private final List<NativeModule> mNativeModules = new ArrayList<>();
  private final List<Pair<String, Object>> mEmittedEvents = new ArrayList<>();
  private final RCTDeviceEventEmitter mDeviceEventEmitter =
      (eventName, data) -> mEmittedEvents.add(Pair.create(eventName, data));

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public void addNativeModules(List<NativeModule> nativeModules) {
    mNativeModules.addAll(nativeModules);
  }

  public List<NativeModule> getNativeModules() {
    return mNativeModules;
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    for (NativeModule module : mNativeModules) {
      if (moduleInterface.isInstance(module)) {
        return moduleInterface.cast(module);
      }
    }
    return null;
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(mDeviceEventEmitter);
  }

  /** The events that reached the JS side, name and data, in order. */
  public List<Pair<String, Object>> getEmittedEvents() {
    return mEmittedEvents;
  }
}
