/*
 * Lets React Native code check for and launch other installed apps by package name.
 * isApplicationInstalled asks the PackageManager and resolves true or false. openApp builds the
 * target's launch intent, attaches the authentication request strings as extras and starts it; it
 * resolves false when the package has no launch intent. parseExtras converts a JavaScript map into
 * intent extras. It maps booleans, numbers, strings and arrays to their Java forms and uses {type,
 * value} maps to choose narrower primitive types.
 */
package com.cyreno.transactive.global;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

public class FindAppModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext mContext;
  private Promise mPromise;

  FindAppModule(ReactApplicationContext context) {
    super(context);
    mContext = context;
  }

  @Override
  public String getName() {
    return "FindAppModule";
  }

  /**
   * Copies each key of item onto intent. Returns false on a map without "type" or on an empty
   * array, but extras already added for earlier keys stay on the intent. Keys of unsupported
   * types, null included, are skipped and still count as success.
   */
  private boolean parseExtras(ReadableMap item, Intent intent) {
    ReadableMapKeySetIterator iterator = item.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      ReadableType type = item.getType(key);
      switch (type) {
        case Boolean:
          intent.putExtra(key, item.getBoolean(key));
          break;
        case Number:
          // JavaScript numbers arrive as doubles, so a plain number always becomes a double extra;
          // for example, 5 becomes 5.0.
          intent.putExtra(key, item.getDouble(key));
          break;
        case String:
          intent.putExtra(key, item.getString(key));
          break;
        case Map:
          ReadableMap map = item.getMap(key);
          if (map.hasKey("type")) {
            // Type names are case-insensitive, so "INT" and "int" both match. An unknown name adds
            // nothing for the key.
            String innerType = map.getString("type").toLowerCase();
            switch (innerType) {
              case "byte":
                // Narrowing casts keep only the low bits, so value 300 becomes byte 44. The char
                // case takes the code unit, so 65 becomes 'A'.
                intent.putExtra(key, (byte) map.getInt("value"));
                break;
              case "char":
                intent.putExtra(key, (char) map.getInt("value"));
                break;
              case "short":
                intent.putExtra(key, (short) map.getInt("value"));
                break;
              case "int":
                intent.putExtra(key, map.getInt("value"));
                break;
              case "long":
                // Read as a double so that values beyond int range survive. Whole numbers stay
                // exact up to 2^53.
                intent.putExtra(key, (long) map.getDouble("value"));
                break;
              case "float":
                intent.putExtra(key, (float) map.getDouble("value"));
                break;
              case "double":
                intent.putExtra(key, map.getDouble("value"));
                break;
              default:
                break;
            }
          } else {
            return false;
          }
          break;
        case Array:
          ReadableArray array = item.getArray(key);
          // An empty array has no element to decide its type, so parsing stops with false.
          if (array.size() == 0) {
            return false;
          }
          // The first element alone decides the array type, and every element is read as that
          // type. In the map form every element is a {type, value} map, as for a single value.
          ReadableType arrayType = array.getType(0);
          switch (arrayType) {
            case Number:
              // Plain number arrays always become double[]. The typed map form is needed for int[]
              // or the other primitive arrays.
              double[] doubleArray = new double[array.size()];
              for (int i = 0; i < array.size(); i++) {
                doubleArray[i] = array.getDouble(i);
              }
              intent.putExtra(key, doubleArray);
              break;
            case String:
              String[] stringArray = new String[array.size()];
              for (int i = 0; i < array.size(); i++) {
                stringArray[i] = array.getString(i);
              }
              intent.putExtra(key, stringArray);
              break;
            case Boolean:
              boolean[] booleanArray = new boolean[array.size()];
              for (int i = 0; i < array.size(); i++) {
                booleanArray[i] = array.getBoolean(i);
              }
              intent.putExtra(key, booleanArray);
              break;
            case Map:
              // Only the first map must have "type", and its name applies to all elements. A later
              // element's own type is never read.
              ReadableMap innerMap = array.getMap(0);
              if (innerMap.hasKey("type")) {
                String innerType = innerMap.getString("type").toLowerCase();
                switch (innerType) {
                  case "byte":
                    byte[] byteArray = new byte[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                      byteArray[i] = (byte) array.getMap(i).getInt("value");
                    }
                    intent.putExtra(key, byteArray);
                    break;
                  case "char":
                    char[] charArray = new char[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                      charArray[i] = (char) array.getMap(i).getInt("value");
                    }
                    intent.putExtra(key, charArray);
                    break;
                  case "short":
                    short[] shortArray = new short[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                      shortArray[i] = (short) array.getMap(i).getInt("value");
                    }
                    intent.putExtra(key, shortArray);
                    break;
                  case "int":
                    int[] intArray = new int[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                      intArray[i] = array.getMap(i).getInt("value");
                    }
                    intent.putExtra(key, intArray);
                    break;
                  case "long":
                    long[] longArray = new long[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                      // Each element is read with getInt and widened, so here the values must fit
                      // in int range, unlike the single long case.
                      longArray[i] = array.getMap(i).getInt("value");
                    }
                    intent.putExtra(key, longArray);
                    break;
                  case "float":
                    float[] floatArray = new float[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                      floatArray[i] = (float) array.getMap(i).getDouble("value");
                    }
                    intent.putExtra(key, floatArray);
                    break;
                  case "double":
                    double[] doubleArray2 = new double[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                      doubleArray2[i] = array.getMap(i).getDouble("value");
                    }
                    intent.putExtra(key, doubleArray2);
                    break;
                  default:
                    break;
                }
              } else {
                return false;
              }
              break;
            // Null or nested-array elements add nothing for this key.
            default:
              break;
          }
          break;
        default:
          break;
      }
    }
    return true;
  }

  @ReactMethod
  public void isApplicationInstalled(String packageName, Promise promise) {
    PackageManager pm = mContext.getPackageManager();

    try {
      // getPackageInfo throws NameNotFoundException for an unknown package. That becomes false
      // rather than a rejection.
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      promise.resolve(true);
    } catch (PackageManager.NameNotFoundException e) {
      promise.resolve(false);
    }
  }

  @ReactMethod
  public void openApp(String packageName, String authRequestData, String appDataLoopback, String authRequest, Promise promise) {
    mPromise = promise;
    PackageManager pm = mContext.getPackageManager();
    // getLaunchIntentForPackage returns null when the package is not installed or has no launcher
    // activity.
    Intent appIntent = pm.getLaunchIntentForPackage(packageName);
    if (appIntent == null) {
      promise.resolve(false);
    } else {

      // The fixed extras identify this app and the intent-based method. The three request strings
      // follow unchanged.
      appIntent.putExtra("inter-app-method", "intent");

      appIntent.putExtra("app-name", "Transactive");

      // Add additional parameters for auth request and data in the intent
      appIntent.putExtra("auth-request", authRequest);
      appIntent.putExtra("auth-response-callback", "com.cyreno.transactive.global");
      appIntent.putExtra("app-data-loopback", appDataLoopback);
      appIntent.putExtra("auth-request-data", authRequestData);
    
      mContext.startActivity(appIntent);
      // Resolves once the activity is started, not when the other app finishes or answers.
      promise.resolve(true);
    }
  }
}
