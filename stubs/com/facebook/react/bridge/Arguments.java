/*
 * Stand-in for React Native's Arguments: maps for the bridge are plain Java maps here.
 */
package com.facebook.react.bridge;

public final class Arguments {

  private Arguments() {}

  public static WritableMap createMap() {
    return new WritableMap();
  }
}
