package com.cyreno.transactive.global;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.reactlibrary.RNTasLibModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Package that registers the app's native modules with React Native, so that JS can call them.
 */
public class NativeModulesPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new BiometricCheck(reactContext));
    modules.add(new EncryptPasswordModule(reactContext));
    modules.add(new FindAppModule(reactContext));
    modules.add(new RNTasLibModule(reactContext));
    return modules;
  }
}
