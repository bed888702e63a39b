/*
 * Stand-in for React Native's ReadableType: the type of a value that JS passed in.
 */
package com.facebook.react.bridge;

public enum ReadableType {
  Boolean,
  Number,
  String,
  Map,
  Array
}
