/*
 * Robolectric tests of RNTasLibModule called directly with promises. Each test starts the app and
 * takes the module from the React context, and every call goes through call, resolved or result,
 * which read the promise's rejection message, its resolved map or that map's tasResult. Handles
 * for risk assessments, sessions and activity data come back as integers in the map and are passed
 * back to later calls. The @After step finalizes the library after every test.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.cyreno.transactive.global.JsPromise;
import com.cyreno.transactive.global.RunningApp;
import com.facebook.react.bridge.Promise;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RNTasLibModuleTest {
  private static final int SUCCESS = 0;
  private static final int MANUAL_BG_OPS = 2;

  @Rule public final RunningApp app = new RunningApp();
  private RNTasLibModule module;

  @Before
  public void startApp() throws Exception {
    app.start();
    module = app.reactContext().getNativeModule(RNTasLibModule.class);
  }

  @After
  public void finalizeLibrary() {
    // Runs whether or not the test initialised; the promise is discarded, so an answer of not
    // initialised here fails nothing.
    module.TasFinalize(new JsPromise());
  }

  /**
   * Runs one module method against a fresh promise and returns the promise, so a test can read a
   * rejection message as well as a resolved value.
   */
  private static JsPromise call(Consumer<Promise> method) {
    JsPromise promise = new JsPromise();
    method.accept(promise);
    return promise;
  }

  private static Map<String, Object> resolved(Consumer<Promise> method) {
    // Assumes a resolved map; after a rejection, value is null, so the caller's get throws.
    return call(method).map();
  }

  private static int result(Consumer<Promise> method) {
    // Unboxing throws if the map has no tasResult.
    return (Integer) resolved(method).get("tasResult");
  }

  private int initialize() {
    return result(p -> module.TasInitialize("vendor", "client", "comment", "client-key", MANUAL_BG_OPS, 1, p));
  }

  /**
   * The new session's handle comes back as tasObject; later session calls take that integer.
   */
  private int createSession(String subscriberId) {
    return (Integer) resolved(p -> module.TasRaCreateSession(subscriberId, p)).get("tasObject");
  }

  @Test
  public void lifecycleFollowsTheConstantsResultCodes() {
    Map<String, Object> constants = module.getConstants();
    int notInitialized = (Integer) constants.get("TAS_RESULT_NOT_INITIALIZED");
    int alreadyInitialized = (Integer) constants.get("TAS_RESULT_ALREADY_INITIALIZED");

    // Initialise succeeds, TasStart while initialised answers TAS_RESULT_ALREADY_INITIALIZED,
    // TasStop succeeds and leaves nothing to finalize, TasStart then works from that state and
    // TasFinalize ends it with success.
    assertEquals(constants.get("TAS_RESULT_SUCCESS"), initialize());
    assertEquals(alreadyInitialized, result(p -> module.TasStart("v", "c", "", "k", 0, "bank-1", 1, p)));
    assertEquals(SUCCESS, result(module::TasStop));
    assertEquals(notInitialized, result(module::TasFinalize));
    assertEquals(SUCCESS, result(p -> module.TasStart("v", "c", "", "k", 0, "bank-1", 1, p)));
    assertEquals(SUCCESS, result(module::TasFinalize));
  }

  @Test
  public void callsBeforeInitialisationResolveNotInitialised() {
    // Before initialisation the calls resolve with tasResult -7 rather than rejecting, and the
    // assessment carries no tasObject handle.
    Map<String, Object> assessment = resolved(module::TasDraGetRiskAssessment);

    assertEquals(-7, assessment.get("tasResult"));
    assertFalse(assessment.containsKey("tasObject"));
    assertEquals(-7, result(p -> module.TasSetUserId("user", p)));
    assertEquals(-7, result(p -> module.TasRaCreateSession("subscriber", p)));
  }

  @Test
  public void userIdIsKeptAndSessionsReset() {
    initialize();
    int session = createSession("subscriber");
    module.TasRaNotifyUserActivity(session, "login", 0, 1000, new JsPromise());
    // Without a user id the assessment gives that as its reason, even after the activity was
    // notified.
    assertEquals("no user id set", resolved(p -> module.TasRaGetRiskAssessment(session, "login", 0, 1000, p)).get("reason"));

    assertEquals(SUCCESS, result(p -> module.TasSetUserId("user-7", p)));
    assertEquals(SUCCESS, result(p -> module.TasSetPUID("puid-7", p)));
    assertEquals(SUCCESS, result(p -> module.TasResetSession("bank-2", p)));

    // The session handle made before TasSetUserId, TasSetPUID and TasResetSession still works
    // after them and now assesses with reasonId 0 and ALLOW.
    Map<String, Object> assessment = resolved(p -> module.TasRaGetRiskAssessment(session, "login", 0, 1000, p));
    assertEquals(0, assessment.get("reasonId"));
    assertEquals("ALLOW", assessment.get("recommendation"));
  }

  @Test
  public void backgroundOperationsStartAndComplete() {
    // Background operations answer -7 until the library is initialised.
    assertEquals(-7, result(p -> module.TasStartBackgroundOps(p)));
    initialize();

    assertEquals(SUCCESS, result(module::TasStartBackgroundOps));
    // After a start, waiting with a limit of 10000 must end with SUCCESS.
    assertEquals(SUCCESS, result(p -> module.TasWaitForBackgroundOps(10000, p)));
  }

  @Test
  public void riskAssessmentItemsAreReadByIndexAndNameRecalculatedAndReleased() {
    initialize();
    int handle = (Integer) resolved(module::TasDraGetRiskAssessment).get("tasObject");
    int count = (Integer) resolved(p -> module.TasDraGetRiskItemCount(handle, p)).get("numOfRisks");
    Map<String, Object> first = resolved(p -> module.TasDraGetRiskAssessmentItemByIndex(handle, 0, p));
    Map<String, Object> adb = resolved(p -> module.TasDraGetRiskAssessmentItemByName(handle, "ADB", p));

    assertTrue(count > 0);
    // Looking up the first item's name by name returns that same item, so index and name reach the
    // same items.
    assertEquals(first.get("name"), resolved(p -> module.TasDraGetRiskAssessmentItemByName(handle, (String) first.get("name"), p)).get("name"));
    assertEquals(0, adb.get("value"));
    // With count items the valid indexes run from 0 to count - 1; count itself gets -4, the same
    // result as an unknown name.
    assertEquals(-4, result(p -> module.TasDraGetRiskAssessmentItemByIndex(handle, count, p)));
    assertEquals(-4, result(p -> module.TasDraGetRiskAssessmentItemByName(handle, "UNKNOWN", p)));

    // After enabling ADB in global settings and recalculating, the handle fetched before the
    // change reads ADB as 1 instead of 0.
    Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
    assertEquals(SUCCESS, result(p -> module.TasDraRecalcRiskAssessment(0, p)));
    assertEquals(1, resolved(p -> module.TasDraGetRiskAssessmentItemByName(handle, "ADB", p)).get("value"));

    assertEquals(SUCCESS, result(p -> module.TasDraReleaseRiskAssessment(handle, p)));
    // Once released, the handle is unknown: a second release and any read reject with this message
    // instead of resolving a result.
    assertEquals("engineKey not found", call(p -> module.TasDraReleaseRiskAssessment(handle, p)).message);
    assertEquals("engineKey not found", call(p -> module.TasDraGetRiskItemCount(handle, p)).message);
  }

  @Test
  public void deviceKeyIsKeptPerInitialisationAndSecuredKeyDerivedFromIt() {
    initialize();
    String deviceKey = (String) resolved(module::TasGetDeviceKey).get("deviceKey");
    String securedKey = (String) resolved(module::TasGetSecuredDeviceKey).get("deviceKey");

    // The device key is 32 lowercase hex digits and repeats on the next call; the secured key is
    // 64 hex digits.
    assertTrue(deviceKey.matches("[0-9a-f]{32}"));
    assertEquals(deviceKey, resolved(module::TasGetDeviceKey).get("deviceKey"));
    assertTrue(securedKey.matches("[0-9a-f]{64}"));
    module.TasFinalize(new JsPromise());
    initialize();
    // Finalising and initialising again gives both a new device key and a new secured key.
    assertNotEquals(deviceKey, resolved(module::TasGetDeviceKey).get("deviceKey"));
    assertNotEquals(securedKey, resolved(module::TasGetSecuredDeviceKey).get("deviceKey"));
  }

  @Test
  public void versionTellsTheApiLevelAndWhenConfigured() {
    // Taken in whole seconds before initialising, so a lastUpdated in seconds set during
    // initialisation cannot be below it.
    long before = System.currentTimeMillis() / 1000;
    initialize();

    Map<String, Object> version = resolved(module::TasGetCurrentVersion);

    assertEquals(SUCCESS, version.get("tasResult"));
    assertEquals(35, version.get("apiLevel"));
    assertTrue((Integer) version.get("lastUpdated") >= before);
  }

  @Test
  public void sessionsAreCreatedResetAndDestroyed() {
    initialize();
    int session = createSession("subscriber");
    // state is 1 while the session exists and drops to 0 once it is destroyed.
    assertEquals(1, resolved(module::TasRaGetStatus).get("state"));

    Map<String, Object> reset = resolved(p -> module.TasResetAppId(session, "subscriber-2", 3, p));
    assertEquals(SUCCESS, reset.get("tasResult"));
    int resetSession = (Integer) reset.get("tasObject");
    // TasResetAppId answers with a new handle whose assessments carry a resolutionId containing
    // the new subscriber id and the 3 passed in.
    assertEquals("subscriber-2/3-1", resolved(p -> module.TasRaGetRiskAssessment(resetSession, "login", 0, 1000, p)).get("resolutionId"));
    assertEquals(1, resolved(module::TasRaGetStatus).get("state"));

    assertEquals(SUCCESS, result(p -> module.TasRaDestroySession(resetSession, p)));
    assertEquals(0, resolved(module::TasRaGetStatus).get("state"));
    // A destroyed handle and one never created both reject with sessionKey not found.
    assertEquals("sessionKey not found", call(p -> module.TasRaDestroySession(resetSession, p)).message);
    assertEquals("sessionKey not found", call(p -> module.TasResetAppId(12345, "subscriber", 1, p)).message);
  }

  @Test
  public void activityDataIsCreatedFilledAndDestroyed() {
    initialize();
    int data = (Integer) resolved(module::TasRaCreateActivityData).get("raActivityData");

    assertEquals(SUCCESS, result(p -> module.TasRaActivityAddData(data, "amount", "100", p)));
    assertEquals(SUCCESS, result(p -> module.TasRaDestroyActivityData(data, p)));
    // After destruction the handle rejects for adding data as well as for a second destroy.
    assertEquals("activityDataKey not found", call(p -> module.TasRaActivityAddData(data, "amount", "1", p)).message);
    assertEquals("activityDataKey not found", call(p -> module.TasRaDestroyActivityData(data, p)).message);
  }

  @Test
  public void userActivityIsAssessedWithAndWithoutActivityData() {
    initialize();
    module.TasSetUserId("user", new JsPromise());
    int session = createSession("subscriber");
    int data = (Integer) resolved(module::TasRaCreateActivityData).get("raActivityData");
    module.TasRaActivityAddData(data, "amount", "100", new JsPromise());

    Map<String, Object> unnotified = resolved(p -> module.TasRaGetRiskAssessment(session, "payment", 0, 1000, p));
    assertEquals(SUCCESS, result(p -> module.TasRaNotifyUserActivity(session, "payment", data, 1000, p)));
    Map<String, Object> withoutData = resolved(p -> module.TasRaGetRiskAssessment(session, "payment", 0, 1000, p));
    Map<String, Object> withData = resolved(p -> module.TasRaGetRiskAssessment(session, "payment", data, 1000, p));

    // Before any notification the payment assessment gives reasonId 2 and riskScore 20; after
    // notifying it, assessing without data gives 0 and ALLOW, and passing the data handle gives 10
    // with the added key named in the reason.
    assertEquals(2, unnotified.get("reasonId"));
    assertEquals(20, unnotified.get("riskScore"));
    assertEquals(0, withoutData.get("riskScore"));
    assertEquals("ALLOW", withoutData.get("recommendation"));
    assertEquals(10, withData.get("riskScore"));
    assertEquals("activity data [amount]", withData.get("reason"));
    assertEquals("subscriber-3", withData.get("resolutionId"));
    // An unknown session handle rejects rather than resolving a result.
    assertEquals("sessionKey not found", call(p -> module.TasRaNotifyUserActivity(999, "payment", 0, 1000, p)).message);
  }
}
