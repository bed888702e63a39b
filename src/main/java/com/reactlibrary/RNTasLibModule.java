/*
 * Exposes a native risk-assessment library to React Native JavaScript as the module "RNTasLib",
 * wrapping each library call in a promise. Each exported method calls the library inside a try
 * block, resolves with a map whose "tasResult" holds the library's integer status (0 is success),
 * and rejects if an exception escapes. Native objects the library returns cannot cross the bridge,
 * so this module keeps them in three HashMaps and hands JavaScript an integer key instead. Later
 * calls look a handle up by that key, and the destroy/release calls remove it. Initialization
 * (TasInitialize or TasStart) creates a storage directory before it builds the client info.
 */
package com.reactlibrary;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.talratia.tas.TAS_CLIENT_INFO;
import com.talratia.tas.TAS_DRA_ITEM_INFO;
import com.talratia.tas.TAS_INT_REF;
import com.talratia.tas.TAS_LONG_REF;
import com.talratia.tas.TAS_OBJECT_REF;
import com.talratia.tas.TAS_RA_ACTIVITY_DATA;
import com.talratia.tas.TAS_RA_ACTIVITY_DATA_REF;
import com.talratia.tas.TAS_RA_RISK_ASSESSMENT;
import com.talratia.tas.TAS_STATUS_INFO;
import com.talratia.tas.TAS_STRING_REF;
import com.talratia.tas.TAS_VERSION_INFO;
import com.talratia.tas.atas;
import com.talratia.tas.tas;
import com.talratia.tas.tasWired;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RNTasLibModule extends ReactContextBaseJavaModule {

    /**
     * Every method logs its start and any caught exception at debug level under this tag, so one
     * logcat filter shows the whole bridge traffic.
     */
    private static final String LOG_TAG = "TasReact";

    /**
     * Handle table for risk-assessment engine refs from TasDraGetRiskAssessment, keyed by the
     * ref's hashCode as an autoboxed Integer; the int keys that later methods receive autobox the
     * same way, so lookups match.
     */
    private final Map<Object, Object> tasRiskObjects = new HashMap<>();
    /**
     * Handle table for real-time RA session refs, filled by TasRaCreateSession and TasResetAppId
     * and emptied by TasRaDestroySession.
     */
    private final Map<Object, Object> raSessionObjects = new HashMap<>();
    /**
     * Handle table for activity-data refs, filled by TasRaCreateActivityData and emptied by
     * TasRaDestroyActivityData; notify and assessment calls read from it.
     */
    private final Map<Object, Object> activityDataObjects = new HashMap<>();

    /**
     * Kept so calls can reach the application context the library needs and the app's private data
     * directory.
     */
    private final ReactApplicationContext reactContext;

    public RNTasLibModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Makes sure the directory "tas/ad_kind1" exists under the app's private data directory;
     * called first by both TasInitialize and TasStart.
     */
    private void addReactIdentifierToStorage() {
        try {
            // The path is relative to getDataDir(), so the directory stays inside this app's
            // private storage.
            File file = new File(reactContext.getDataDir(), "tas/ad_kind1");
            // mkdirs creates any missing parent ("tas") as well and does nothing if the directory
            // already exists; its boolean result is ignored, and a thrown exception is swallowed
            // so initialization still goes ahead.
            file.mkdirs();
        } catch (Exception e) {
            // proceed eventhough failed...
        }
    }

    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules under this exact string, so renaming it
        // breaks every JS caller.
        return "RNTasLib";
    }

    @Override
    public Map<String, Object> getConstants() {
        // React Native reads this map once and exposes the entries as constants on the JS module,
        // letting scripts compare tasResult and build arguments by name instead of by raw integer.
        final Map<String, Object> constants = new HashMap<>();
        // Possible tas_call_result values
        constants.put("TAS_RESULT_SUCCESS", 0);
        // Status codes returned in tasResult: success is 0 and every failure is a distinct
        // negative value, which matches the "result == 0" checks below.
        constants.put("TAS_RESULT_GENERAL_ERROR", -1);
        constants.put("TAS_RESULT_INTERNAL_ERROR", -2);
        constants.put("TAS_RESULT_WRONG_ARGUMENTS", -3);
        constants.put("TAS_RESULT_DRA_ITEM_NOT_FOUND", -4);
        constants.put("TAS_RESULT_NO_POLLING", -5);
        constants.put("TAS_RESULT_TIMEOUT", -6);
        constants.put("TAS_RESULT_NOT_INITIALIZED", -7);
        constants.put("TAS_RESULT_UNAUTHORIZED", -8);
        constants.put("TAS_RESULT_ALREADY_INITIALIZED", -9);
        constants.put("TAS_RESULT_ARCH_NOT_SUPPORTED", -10);
        constants.put("TAS_RESULT_INTERNAL_EXCEPTION", -11);
        constants.put("TAS_RESULT_INCORRECT_SETUP", -12);
        constants.put("TAS_RESULT_INSUFFICIENT_PERMISSIONS", -13);
        constants.put("TAS_RESULT_MISSING_PERMISSIONS_IN_FOLDER", -14);
        constants.put("TAS_RESULT_DISABLED_BY_CONFIGURATION", -15);
        constants.put("TAS_RESULT_NETWORK_ERROR", -16);
				constants.put("TAS_RESULT_CONNECTION_INTERNAL_TIMEOUT", -17);
				constants.put("TAS_RESULT_PINPOINT_CERTIFICATE_PROBLEM", -18);
        constants.put("TAS_RESULT_INVALID_CONFIGURATION", -19);
				constants.put("TAS_RESULT_DEVICE_IS_COMPROMISED", -20);
        constants.put("TAS_RESULT_WRONG_DEVICE_KEY_METHOD", -21);

				// TAS draCalcOptions
				constants.put("TAS_DRA_NO_OPT", 0);
				// Values for the draCalcOptions argument, which TasDraRecalcRiskAssessment
				// forwards unchanged.
				constants.put("TAS_DRA_FORCE_RECALC", 1);
				constants.put("TAS_DRA_FAST_RECALC", 2);

				// Possible Flags for initOpts
				constants.put("TAS_INIT_NO_OPT", 0);
				// Values for initOpts; each non-zero flag is a distinct single bit, so any sum of
				// them maps back to exactly one set of flags.
				constants.put("TAS_INIT_MANUAL_BG_OPS", 2);
				constants.put("TAS_INIT_DELAYED_BG_OPS", 4);
				constants.put("TAS_INIT_SUPPRESS_LOGS", 8);
				constants.put("TAS_INIT_AVOID_UPLOAD_IN_MOBILE_DATA", 16);
				constants.put("TAS_INIT_EXTRA_DRA_DATA", 32);
				constants.put("TAS_INIT_NO_SERVICE", 64);

				// Region codes
				constants.put("TAS_US_REGION", 1);
				// Values for the region argument of TasInitialize and TasStart, forwarded
				// unchanged.
				constants.put("TAS_EU_REGION", 2);
				constants.put("TAS_JP_REGION", 3);

        // Length limits published for JS callers; this class exports them but never checks string
        // lengths against them.
        constants.put("ADDITIONAL_DATA_MAX_LENGTH", 4096);
        constants.put("RA_RISK_ASSESSMENT_RECOMMENDATION_MAX_LENGTH", 256);
        constants.put("RA_RISK_ASSESSMENT_RESOLUTION_ID_MAX_LENGTH", 64);
        constants.put("RA_RISK_ASSESSMENT_REASON_MAX_LENGTH", 1024);

        return constants;
    }

    /**
     * Builds a TAS_CLIENT_INFO from the four strings and initializes the library through atas.
     * initOpts and region are boxed, and they are unboxed inside the try, so a missing value from
     * JS rejects the promise instead of crashing.
     */
    @ReactMethod
    public void TasInitialize(String vendor_id, String client_id, String comment, String client_key, Integer initOpts, Integer region, Promise promise) {
        Log.d(LOG_TAG, "TasInitialize start");

				// Runs before the client info is built, so the directory is in place whatever the
				// outcome of the library call.
				addReactIdentifierToStorage();

				TAS_CLIENT_INFO client_info = new TAS_CLIENT_INFO();

				client_info.setVendorId(vendor_id);
        client_info.setClientId(client_id);
        client_info.setClientKey(client_key);
        client_info.setComment(comment);

        try {
					// The application context is passed rather than the React context, so the
					// library is not tied to the lifetime of the current React instance.
					int result = atas.TasInitialize(reactContext.getApplicationContext(), client_info, initOpts, region);
					WritableMap params = Arguments.createMap();
					params.putInt("tasResult", result);
					promise.resolve(params);
				} catch (Exception e) {
					promise.reject(e);
					Log.d(LOG_TAG, "TasInitialize Exception: " + e.getMessage());
				}
    }

    /**
     * Same client-info setup as TasInitialize, but it starts through tasWired and also takes a
     * session id. The fourth argument is passed as null.
     */
    @ReactMethod
    public void TasStart(String vendor_id, String client_id, String comment, String client_key, Integer initOpts, String bank_session_id, Integer region, Promise promise) {
        Log.d(LOG_TAG, "TasStart start");

				addReactIdentifierToStorage();

        TAS_CLIENT_INFO client_info = new TAS_CLIENT_INFO();
        client_info.setVendorId(vendor_id);
        client_info.setClientId(client_id);
        client_info.setClientKey(client_key);
        client_info.setComment(comment);

        try {
            int result = tasWired.TasStart(reactContext.getApplicationContext(), client_info, initOpts, null, bank_session_id, region);
    				WritableMap params = Arguments.createMap();
    				params.putInt("tasResult", result);
    				promise.resolve(params);
    			} catch (Exception e) {
    				promise.reject(e);
    				Log.d(LOG_TAG, "TasStart Exception: " + e.getMessage());
    			}
    }

    /**
     * Finalizes through tas; it does not touch the handle tables, so any keys JS still holds
     * remain in them.
     */
    @ReactMethod
    public void TasFinalize(Promise promise) {
        Log.d(LOG_TAG, "TasFinalize start");

				try {
					int result = tas.TasFinalize();
					WritableMap params = Arguments.createMap();
					params.putInt("tasResult", result);
					promise.resolve(params);
				} catch (Exception e) {
					promise.reject(e);
					Log.d(LOG_TAG, "TasFinalize Exception: " + e.getMessage());
				}
    }

		/**
		 * Stops through tasWired, the counterpart of TasStart; like TasFinalize it leaves the
		 * handle tables as they are.
		 */
		@ReactMethod
		public void TasStop(Promise promise) {
				Log.d(LOG_TAG, "TasStop start");

				try {
					int result = tasWired.TasStop();
					WritableMap params = Arguments.createMap();
					params.putInt("tasResult", result);
					promise.resolve(params);
				} catch (Exception e) {
					promise.reject(e);
					Log.d(LOG_TAG, "TasStop Exception: " + e.getMessage());
				}
		}

    /**
     * Forwards the user id to the library and resolves with its status only.
     */
    @ReactMethod
    public void TasSetUserId(String userID, Promise promise) {
        Log.d(LOG_TAG, "TasSetUserId start.");
        try {
            int result = tas.TasSetUserId(userID);
            WritableMap params = Arguments.createMap();
            params.putInt("tasResult", result);
            promise.resolve(params);
        } catch (Exception e) {
            Log.d(LOG_TAG, "TasSetUserId Exception: " + e.getMessage());
            promise.reject(e);
        }
    }

		/**
		 * Forwards a new session id through tasWired, the same entry point TasStart uses.
		 */
		@ReactMethod
		public void TasResetSession(String bank_session_id, Promise promise) {
				Log.d(LOG_TAG, "TasResetSession start.");
				try {
						int result = tasWired.TasResetSession(bank_session_id);
						WritableMap params = Arguments.createMap();
						params.putInt("tasResult", result);
						promise.resolve(params);
				} catch (Exception e) {
						Log.d(LOG_TAG, "TasResetSession Exception: " + e.getMessage());
						promise.reject(e);
				}
		}

    /**
     * Forwards the PUID string unchanged and resolves with the library status.
     */
    @ReactMethod
		public void TasSetPUID(String puid, Promise promise) {
				Log.d(LOG_TAG, "TasSetPUID start.");
				try {
						int result = tas.TasSetPUID(puid);
						WritableMap params = Arguments.createMap();
						params.putInt("tasResult", result);
						promise.resolve(params);
				} catch (Exception e) {
						Log.d(LOG_TAG, "TasSetPUID Exception: " + e.getMessage());
						promise.reject(e);
				}
		}

		/**
		 * Starts the library's background operations; see TAS_INIT_MANUAL_BG_OPS and
		 * TAS_INIT_DELAYED_BG_OPS among the initOpts flags.
		 */
		@ReactMethod
    public void TasStartBackgroundOps(Promise promise) {
        Log.d(LOG_TAG, "TasStartBackgroundOps start");
				try {
					int result = tas.TasStartBackgroundOps();
					WritableMap params = Arguments.createMap();
					params.putInt("tasResult", result);
					promise.resolve(params);
				} catch (Exception e) {
					Log.d(LOG_TAG, "TasStartBackgroundOps Exception: " + e.getMessage());
					promise.reject(e);
				}
    }

	/*
	 * Wait for TAS background operations, bounded by the given timeout.
	 */
	@ReactMethod
	public void TasWaitForBackgroundOps(int timeout, Promise promise) {
					Log.d(LOG_TAG, "TasWaitForBackgroundOps start");
					try {
						// The timeout goes to the library unchanged; this wrapper adds no timing
						// of its own.
						int result = tas.TasWaitForBackgroundOps(timeout);
						WritableMap params = Arguments.createMap();
						params.putInt("tasResult", result);
						promise.resolve(params);
					} catch (Exception e) {
						Log.d(LOG_TAG, "TasWaitForBackgroundOps Exception: " + e.getMessage());
						promise.reject(e);
					}
	}

    /*
     * Get risk assessments
     */
    @ReactMethod
    public void TasDraGetRiskAssessment(Promise promise) {
        // The library fills the new TAS_OBJECT_REF with an engine object. Only on success is the
        // ref stored, with its key returned as "tasObject"; on failure the response has no
        // "tasObject" field.
        Log.d(LOG_TAG, "TasDraGetRiskAssessment start");

				TAS_OBJECT_REF engine = new TAS_OBJECT_REF();
				try {
					int result = tas.TasDraGetRiskAssessment(engine);
					WritableMap params = Arguments.createMap();
					params.putInt("tasResult", result);
					if (result == 0) {
						// The key is the wrapper's hashCode, not anything from the library object,
						// so JS must pass back exactly this int to the item and release calls.
						int engineKey = engine.hashCode();
						tasRiskObjects.put(engineKey, engine);
						params.putInt("tasObject", engineKey);
					}
					promise.resolve(params);
				} catch (Exception e) {
					Log.d(LOG_TAG, "TasDraGetRiskAssessment Exception: " + e.getMessage());
					promise.reject(e);
				}
    }

    @ReactMethod
  	public void TasDraReleaseRiskAssessment(int engineKey, Promise promise) {
        Log.d(LOG_TAG, "TasDraReleaseRiskAssessment start.");

  			// An unknown key yields null here; nothing throws until get_value() is called inside
  			// the try.
  			TAS_OBJECT_REF engine = (TAS_OBJECT_REF)tasRiskObjects.get(engineKey);

  			try {
  				// With an unknown key this line throws NullPointerException, and the catch below
  				// turns that into a "not found" rejection.
  				int result = tas.TasDraReleaseRiskAssessment(engine.get_value());
  				WritableMap params = Arguments.createMap();
  				params.putInt("tasResult", result);
  				if (result == 0) {
  					// The handle is dropped only when the library reports success, so after a
  					// failed release the same key can be retried.
  					tasRiskObjects.remove(engineKey);
  				}
  				promise.resolve(params);
  			} catch (Exception e) {
  				// A null engine means the exception came from a missing key, so it gets a specific
  				// code and message; any other exception is passed on as it is.
  				if (engine == null) {
  					promise.reject("TasDraReleaseRiskAssessment", "engineKey not found");
  				} else {
  					promise.reject(e);
  				}
  			}
    }

  	@ReactMethod
  	public void TasDraGetRiskItemCount(int engineKey, Promise promise) {
        Log.d(LOG_TAG, "TasDraGetRiskItemCount start.");

  			// Output parameter the library fills with the item count; its value is read only when
  			// the call returns 0.
  			TAS_INT_REF numOfRisks  = new TAS_INT_REF();
  			WritableMap params = Arguments.createMap();
  			TAS_OBJECT_REF engine = (TAS_OBJECT_REF)tasRiskObjects.get(engineKey);

  			try {
  				int result = tas.TasDraGetRiskItemCount(engine.get_value(), numOfRisks);
  				params.putInt("tasResult", result);
  				if (result == 0) {
  					// For example, a count of 3 means indexes 0 to 2 are what
  					// TasDraGetRiskAssessmentItemByIndex is expected to take for the same engine
  					// key.
  					params.putInt("numOfRisks", numOfRisks.get_value());
  				}
  				promise.resolve(params);
  			} catch (Exception e) {
  				if (engine == null) {
  					promise.reject("TasDraGetRiskItemCount", "engineKey not found");
  				} else {
  					promise.reject(e);
  				}
  			}
  	}

  	@ReactMethod
  	public void TasDraGetRiskAssessmentItemByIndex(int engineKey, int index, Promise promise) {
        Log.d(LOG_TAG, "TasDraGetRiskAssessmentItemByIndex start.");

  			// Filled by the library; its fields are copied into the response only on success, so
  			// on failure JS gets just "tasResult".
  			TAS_DRA_ITEM_INFO item = new TAS_DRA_ITEM_INFO();
  			WritableMap params = Arguments.createMap();
  			TAS_OBJECT_REF engine = (TAS_OBJECT_REF)tasRiskObjects.get(engineKey);

  			try {
  				int result = tas.TasDraGetRiskAssessmentItemByIndex(engine.get_value(), index, item);
  				params.putInt("tasResult", result);
  				if (result == 0) {
  					params.putString("name", item.getItemName());
  					params.putInt("value", item.getItemValue());
  				    // lastCalculated goes out as the date object's toString text, not a number; if
  				    // the library leaves it null, the resulting exception rejects the promise with
  				    // the engine found.
  				    params.putString("lastCalculated", item.getLastCalculated().toString());
  					params.putString("additionalData", item.getAdditionalData());
  					params.putInt("error", item.getItemError());
  				}
  				promise.resolve(params);
  			} catch (Exception e) {
  				if (engine == null) {
  					promise.reject("TasDraGetRiskAssessmentItemByIndex", "engineKey not found");
  				} else {
  					promise.reject(e);
  				}
  			}
  	}

  	/**
  	 * Same as the by-index lookup, but the library picks the item by its name; the response has
  	 * the same fields.
  	 */
  	@ReactMethod
  	public void TasDraGetRiskAssessmentItemByName(int engineKey, String name, Promise promise) {
        Log.d(LOG_TAG, "TasDraGetRiskAssessmentItemByName start");

  			TAS_DRA_ITEM_INFO item = new TAS_DRA_ITEM_INFO();
  			WritableMap params = Arguments.createMap();
  			TAS_OBJECT_REF engine = (TAS_OBJECT_REF)tasRiskObjects.get(engineKey);

  			try {
  				int result = tas.TasDraGetRiskAssessmentItemByName(engine.get_value(), name, item);
  				params.putInt("tasResult", result);
  				if (result == 0) {
  					params.putString("name", item.getItemName());
  					params.putInt("value", item.getItemValue());
  				    params.putString("lastCalculated", item.getLastCalculated().toString());
  					params.putString("additionalData", item.getAdditionalData());
  					params.putInt("error", item.getItemError());
  				}
  				promise.resolve(params);
  			} catch (Exception e) {
  				if (engine == null) {
  					promise.reject("TasDraGetRiskAssessmentItemByName", "engineKey not found");
  				} else {
  					promise.reject(e);
  				}
  			}
  	}

  	@ReactMethod
    public void TasDraRecalcRiskAssessment(int draCalcOptions, Promise promise) {
    // The options value (see the TAS_DRA_* constants) is forwarded unchanged. No handle table is
    // touched, so engine keys already held by JS stay in place.
    Log.d(LOG_TAG, "TasDraRecalcRiskAssessment start");
    try {
        int result = tas.TasDraRecalcRiskAssessment(draCalcOptions);
          WritableMap params = Arguments.createMap();
          params.putInt("tasResult", result);
          promise.resolve(params);
      } catch (Exception e) {
        Log.d(LOG_TAG, "TasDraRecalcRiskAssessment Exception: " + e.getMessage());
        promise.reject(e);
      }
    }
	/*
	 * Get the device key
	 */
    @ReactMethod
    public void TasGetDeviceKey(Promise promise) {
        // Two-step read: the first call passes a null string ref so the library only reports the
        // needed length, then the second call fills deviceKey using that length.
        Log.d(LOG_TAG, "TasGetDeviceKey start");

				TAS_STRING_REF deviceKey = new TAS_STRING_REF();
				TAS_LONG_REF length = new TAS_LONG_REF();

				try {
					// If the length query fails, its status is returned and the second call is
					// skipped.
					int result = tas.TasGetDeviceKey(null, length);
					if (result == 0)
						result = tas.TasGetDeviceKey(deviceKey, length);

					WritableMap params = Arguments.createMap();
					params.putInt("tasResult", result);
					// deviceKey is written whatever the result, so on failure it holds whatever
					// the untouched ref returns; JS should check tasResult before using it.
					params.putString("deviceKey", deviceKey.get_value());
					promise.resolve(params);
				} catch (Exception e) {
					promise.reject(e);
					Log.d(LOG_TAG, "TasGetDeviceKey Exception: " + e.getMessage());
				}
    }

    /*
	 * Get the secured device key
	 */
    @ReactMethod
    public void TasGetSecuredDeviceKey(Promise promise) {
        // Same two-step length-then-value read as TasGetDeviceKey, but against the secured-key
        // call; the result goes out under the same "deviceKey" name.
        Log.d(LOG_TAG, "TasGetSecuredDeviceKey start");

				TAS_STRING_REF deviceKey = new TAS_STRING_REF();
				TAS_LONG_REF length = new TAS_LONG_REF();

				try {
					int result = tas.TasGetSecuredDeviceKey(null, length);
					if (result == 0)
						result = tas.TasGetSecuredDeviceKey(deviceKey, length);

					WritableMap params = Arguments.createMap();
					params.putInt("tasResult", result);
					params.putString("deviceKey", deviceKey.get_value());
					promise.resolve(params);
				} catch (Exception e) {
					promise.reject(e);
					Log.d(LOG_TAG, "TasGetSecuredDeviceKey Exception: " + e.getMessage());
				}
    }

    @ReactMethod
    public void TasGetCurrentVersion(Promise promise) {
        // Copies the version numbers and the configuration update time into the response when the
        // library reports success.
        Log.d(LOG_TAG, "TasGetCurrentVersion start");

				TAS_VERSION_INFO version = new TAS_VERSION_INFO();

				try {
					int result = tas.TasGetCurrentVersion(version);
					WritableMap params = Arguments.createMap();
					params.putInt("tasResult", result);
					if (result == 0) {
						params.putInt("major", version.getMajor());
						params.putInt("minor", version.getMinor());
						params.putInt("build", version.getBuild());
						params.putInt("apiLevel", version.getApiLevel());
						params.putInt("confVer", version.getConfVer());
						// Converts the Date's milliseconds to whole seconds; for example
						// 1,700,000,123,456 ms becomes 1,700,000,123 s.
						Long lastUpdated = version.getConfLastUpdated().getTime()/1000;
						// Narrowed to int because the map is filled with putInt; seconds values up
						// to 2,147,483,647 fit, and a null configuration date throws before this
						// and rejects the promise.
						params.putInt("lastUpdated", lastUpdated.intValue());
					}
					promise.resolve(params);
				} catch (Exception e) {
					promise.reject(e);
					Log.d(LOG_TAG, "TasGetCurrentVersion Exception: " + e.getMessage());
				}
    }


    /********************************************************************************
     *  Real-Time Risk Assessment
     ********************************************************************************/

	/*
	 * Create new RA session
	 */
    @ReactMethod
    public void TasRaCreateSession(String subscriberId, Promise promise) {
      // Creates a real-time session for the given subscriber id; on success the ref is stored and
      // its hashCode returned as "tasObject", to be passed to notify, assessment, reset and
      // destroy.
      Log.d(LOG_TAG, "TasRaCreateSession start.");

	    TAS_OBJECT_REF sessionObject = new TAS_OBJECT_REF();
			try {
				int result = tas.TasRaCreateSession(sessionObject, subscriberId);
				WritableMap params = Arguments.createMap();
				params.putInt("tasResult", result);
				if (result == 0) {
					int sessionKey = sessionObject.hashCode();
					raSessionObjects.put(sessionKey, sessionObject);
					params.putInt("tasObject", sessionKey);
				}
				promise.resolve(params);
			} catch (Exception e) {
				Log.d(LOG_TAG, "TasRaCreateSession Exception: " + e.getMessage());
				promise.reject(e);
			}
    }

    @ReactMethod
	public void TasRaDestroySession(int sessionKey, Promise promise) {
      Log.d(LOG_TAG, "TasRaDestroySession start.");

  		// As with the engine table, an unknown key gives null and the get_value() below throws,
  		// which the catch reports as "sessionKey not found".
  		TAS_OBJECT_REF sessionObject = (TAS_OBJECT_REF)raSessionObjects.get(sessionKey);
  		try {
  			int result = tas.TasRaDestroySession(sessionObject.get_value());
  			WritableMap params = Arguments.createMap();
  			params.putInt("tasResult", result);
  			if (result == 0) {
  				// The session handle is removed only on success, so a failed destroy leaves the
  				// key usable.
  				raSessionObjects.remove(sessionKey);
  			}
  			promise.resolve(params);
  		} catch (Exception e) {
  			if (sessionObject == null) {
  				promise.reject("TasRaDestroySession", "sessionKey not found");
  			} else {
  				promise.reject(e);
  			}
  		}
	}

	/*
	 * Create additional data object
	 */
    @ReactMethod
    public void TasRaCreateActivityData(Promise promise) {
        // Creates an empty activity-data container; its key is returned under "raActivityData"
        // (not "tasObject") and is then filled with TasRaActivityAddData.
        Log.d(LOG_TAG, "TasRaCreateActivityData start");

				TAS_RA_ACTIVITY_DATA_REF activityObject = new TAS_RA_ACTIVITY_DATA_REF();
				try {
					int result = tas.TasRaCreateActivityData(activityObject);
					WritableMap params = Arguments.createMap();
					params.putInt("tasResult", result);
					if (result == 0) {
						int activityDataKey = activityObject.hashCode();
						activityDataObjects.put(activityDataKey, activityObject);
						params.putInt("raActivityData", activityDataKey);
					}
					promise.resolve(params);
				} catch (Exception e) {
					Log.d(LOG_TAG, "TasRaCreateActivityData Exception: " + e.getMessage());
					promise.reject(e);
				}
    }

    /**
     * Frees the activity-data object in the library and removes its key only when that succeeds.
     */
    @ReactMethod
	public void TasRaDestroyActivityData(int activityDataKey, Promise promise) {
      Log.d(LOG_TAG, "TasRaDestroyActivityData start.");

  		TAS_RA_ACTIVITY_DATA_REF activityObject = (TAS_RA_ACTIVITY_DATA_REF)activityDataObjects.get(activityDataKey);
  		try {
  			int result = tas.TasRaDestroyActivityData(activityObject.get_value());
  			WritableMap params = Arguments.createMap();
  			params.putInt("tasResult", result);
  			if (result == 0) {
  				activityDataObjects.remove(activityDataKey);
  			}
  			promise.resolve(params);
  		} catch (Exception e) {
  			if (activityObject == null) {
  				promise.reject("TasRaDestroyActivityData", "activityDataKey not found");
  			} else {
  				promise.reject(e);
  			}
  		}
	}

    /**
     * Adds one key/value pair to a stored activity-data object; an unknown activityDataKey rejects
     * with "activityDataKey not found".
     */
    @ReactMethod
  	public void TasRaActivityAddData(int activityDataKey, String key, String value, Promise promise) {
      Log.d(LOG_TAG, "TasRaActivityAddData start.");

  		TAS_RA_ACTIVITY_DATA_REF activityObject = (TAS_RA_ACTIVITY_DATA_REF)activityDataObjects.get(activityDataKey);

  		try {
  			int result = tas.TasRaActivityAddData(activityObject.get_value(), key, value);
  			WritableMap params = Arguments.createMap();
  			params.putInt("tasResult", result);
  			promise.resolve(params);
  		} catch (Exception e) {
  			if (activityObject == null) {
  	  			promise.reject("TasRaActivityAddData", "activityDataKey not found");
  	  		} else {
  	  			promise.reject(e);
  	  		}
  		}
  	}

    /**
	 * Notify the library of a completed user activity
	 */
    @ReactMethod
	public void TasRaNotifyUserActivity(int sessionKey, String userActivityName, int activityDataKey, int timeoutMs, Promise promise) {
      // Looks up both handles, but only the session is required: an unknown activityDataKey passes
      // null activity data to the library instead of failing.
      Log.d(LOG_TAG, "TasRaNotifyUserActivity start.");

  		TAS_OBJECT_REF sessionObject = (TAS_OBJECT_REF)raSessionObjects.get(sessionKey);
  		TAS_RA_ACTIVITY_DATA_REF activityDataRef = (TAS_RA_ACTIVITY_DATA_REF)activityDataObjects.get(activityDataKey);

  		try {
  			// This null check is what makes activity data optional; JS can pass any unused key to
  			// send no extra data.
  			TAS_RA_ACTIVITY_DATA activityData = activityDataRef != null ? activityDataRef.get_value() : null;
  			// An unknown sessionKey makes this line throw, which the catch maps to "sessionKey not
  			// found".
  			int result = tas.TasRaNotifyUserActivity(sessionObject.get_value(), userActivityName, activityData, timeoutMs);
  			WritableMap params = Arguments.createMap();
  			params.putInt("tasResult", result);
  			promise.resolve(params);
  		} catch (Exception e) {
  			if (sessionObject == null) {
  				promise.reject("TasRaNotifyUserActivity", "sessionKey not found");
  			} else {
  				promise.reject(e);
  			}
  		}
	}

    /**
	 * Request a risk assessment for a user activity from the library, bounded by the given timeout.
	 */
    @ReactMethod
	public void TasRaGetRiskAssessment(int sessionKey, String userActivityName, int activityDataKey, int timeoutMs, Promise promise) {
      // Like TasRaNotifyUserActivity, the session is required and activity data is optional, but
      // here the library also fills a TAS_RA_RISK_ASSESSMENT that is copied into the response.
      Log.d(LOG_TAG, "TasRaGetRiskAssessment start.");

  		TAS_OBJECT_REF sessionObject = (TAS_OBJECT_REF)raSessionObjects.get(sessionKey);
  		TAS_RA_ACTIVITY_DATA_REF activityDataRef = (TAS_RA_ACTIVITY_DATA_REF)activityDataObjects.get(activityDataKey);

  		try {
  			// Created inside the try and filled by the library; its fields are read only on
  			// success.
  			TAS_RA_RISK_ASSESSMENT riskAssessment = new TAS_RA_RISK_ASSESSMENT();
  			TAS_RA_ACTIVITY_DATA activityData = activityDataRef != null ? activityDataRef.get_value() : null;

  			int result = tas.TasRaGetRiskAssessment(sessionObject.get_value(), userActivityName, activityData, riskAssessment, timeoutMs);
  			WritableMap params = Arguments.createMap();
  			params.putInt("tasResult", result);

				// The recommendation, reason and resolution strings are bounded by the
				// RA_RISK_ASSESSMENT_*_MAX_LENGTH values exported in getConstants.
				if (result == 0) {
  				params.putString("recommendation", riskAssessment.getRecommendation());
  				params.putInt("reasonId", riskAssessment.getReason_id());
  				params.putString("reason", riskAssessment.getReason());
  				params.putInt("riskScore", riskAssessment.getRisk_score());
  				params.putString("resolutionId", riskAssessment.getResolution_id());
  			}
  			promise.resolve(params);
  		} catch (Exception e) {
  			if (sessionObject == null) {
  				promise.reject("TasRaGetRiskAssessment", "sessionKey not found");
  			} else {
  				promise.reject(e);
  			}
  		}
	}

	@ReactMethod
    public void TasRaGetStatus(Promise promise) {
        // Reads the library's status without any handle; the two status fields are added only when
        // tasResult is 0.
        Log.d(LOG_TAG, "TasRaGetStatus start");
				TAS_STATUS_INFO status = new TAS_STATUS_INFO();

				try {
					int result = tas.TasRaGetStatus(status);
					WritableMap params = Arguments.createMap();
					params.putInt("tasResult", result);
					if (result == 0) {
						params.putInt("lastPinpointResponse",  status.getLastPinpointResponse());
						params.putInt("state", status.getState());
					}
					promise.resolve(params);
				} catch (Exception e) {
					promise.reject(e);
					Log.d(LOG_TAG, "TasRaGetStatus Exception: " + e.getMessage());
				}
    }

	@ReactMethod
	public void TasResetAppId(int sessionKey, String subscriberId, int apptype, Promise promise) {
      // Passes the stored TAS_OBJECT_REF itself rather than its value, so the library can update
      // the session object inside that ref.
      Log.d(LOG_TAG, "TasResetAppId start.");

  		TAS_OBJECT_REF sessionObject = (TAS_OBJECT_REF)raSessionObjects.get(sessionKey);

  		try {
  			// An unknown sessionKey passes null here; the exception that follows is turned into
  			// "sessionKey not found" by the catch.
  			int result = tas.TasResetAppId(sessionObject, subscriberId, apptype);
  			WritableMap params = Arguments.createMap();
  			params.putInt("tasResult", result);
  			if (result == 0) {
  				// Stores the same ref again under its current hashCode and returns that key as
  				// "tasObject"; the old entry is not removed, so if the two keys differ both point
  				// to this ref.
  				sessionKey = sessionObject.hashCode();
  				raSessionObjects.put(sessionKey, sessionObject);
  				params.putInt("tasObject", sessionKey);
  			}
  			promise.resolve(params);
  		} catch (Exception e) {
  			if (sessionObject == null) {
  				promise.reject("TasResetAppId", "sessionKey not found");
  			} else {
  				promise.reject(e);
  			}
  		}
	}
}
