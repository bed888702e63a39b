package com.cyreno.transactive.global;

import com.facebook.react.bridge.Promise;

import java.util.Map;

/**
 * The promise that the JS side passes to a native method: it keeps what the method answered.
 */
public class JsPromise implements Promise {
  public Object value;
  public String code;
  public String message;
  public Throwable error;

  @Override
  public void resolve(Object value) {
    this.value = value;
  }

  @Override
  public void reject(String code, String message) {
    this.code = code;
    this.message = message;
  }

  @Override
  public void reject(String code, Throwable throwable) {
    this.code = code;
    this.error = throwable;
  }

  @Override
  public void reject(Throwable throwable) {
    this.error = throwable;
  }

  /** The map that a module resolved with. */
  @SuppressWarnings("unchecked")
  public Map<String, Object> map() {
    return (Map<String, Object>) value;
  }
}
