/*
 * Stand-in for React Native's DefaultNewArchitectureEntryPoint: the New Architecture is not loaded.
 */
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {

  public static final boolean fabricEnabled = false;

  private DefaultNewArchitectureEntryPoint() {}
}
