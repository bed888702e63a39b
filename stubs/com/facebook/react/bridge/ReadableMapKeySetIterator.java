/*
 * Stand-in for React Native's ReadableMapKeySetIterator: the keys of a map that JS passed in.
 */
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
  boolean hasNextKey();

  String nextKey();
}
