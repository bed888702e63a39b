/*
 * Robolectric tests that call three of the app's native modules directly through the React context
 * that RunningApp starts, with JsPromise capturing what each call resolved or the code it rejected
 * with. They cover the biometric change check, RSA encryption of a password with a Base64 public
 * key, and finding and launching another installed app with the auth request extras.
 */
package com.cyreno.transactive.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {
  /**
   * Package of the fake second app; the FindAppModule tests install it and contrast it with a
   * package that is never installed.
   */
  private static final String OTHER_APP = "com.example.authenticator";

  @Rule public final RunningApp app = new RunningApp();

  @Before
  public void startApp() throws Exception {
    // The rule's before() runs ahead of @Before methods, so the keystore provider is installed
    // before the app starts and every test can reach the modules through reactContext().
    app.start();
  }

  private boolean hasBiometricChange() throws Exception {
    JsPromise promise = new JsPromise();
    app.reactContext().getNativeModule(BiometricCheck.class).hasBiometricChange(promise);
    // The cast assumes the module resolved with a Boolean; a rejection leaves value null, and
    // unboxing it here throws.
    return (Boolean) promise.value;
  }

  @Test
  public void biometricChangeIsReportedOnceAfterEnrolment() throws Exception {
    // Two checks before any enrolment both report no change, so a first check does not itself
    // count as a change.
    assertFalse(hasBiometricChange());
    assertFalse(hasBiometricChange());

    AndroidKeyStoreProvider.enrolNewBiometric();

    // The enrolment is reported once and the check after it is false again, so a seen change is
    // consumed.
    assertEquals(true, hasBiometricChange());
    assertFalse(hasBiometricChange());
  }

  /**
   * Returns the promise rather than its value so tests can read either the encrypted text or the
   * rejection code.
   */
  private JsPromise encrypt(String plainText, String publicKeyBase64) {
    JsPromise promise = new JsPromise();
    app.reactContext().getNativeModule(EncryptPasswordModule.class).encryptPassword(plainText, publicKeyBase64, promise);
    return promise;
  }

  @Test
  public void encryptedPasswordDecryptsWithThePrivateKey() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair keys = generator.generateKeyPair();

    // The key is passed as Base64 of getEncoded, the X.509 form of an RSA public key, and the
    // Base64 result must decrypt with PKCS#1 v1.5 padding back to the same UTF-8 text, non-ASCII ä
    // included.
    String encrypted = (String) encrypt("pässword 1", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())).value;

    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
    assertEquals("pässword 1", new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));
  }

  @Test
  public void badKeyOrTooLongInputRejectsWithEncryptionError() throws Exception {
    KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
    rsa.initialize(2048);
    String rsaKey = Base64.getEncoder().encodeToString(rsa.generateKeyPair().getPublic().getEncoded());
    String ecKey = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("EC").generateKeyPair().getPublic().getEncoded());
    // A 2048-bit RSA key with PKCS#1 v1.5 padding holds at most 256 - 11 = 245 bytes, so 246 ASCII
    // characters are one byte too many.
    char[] tooLong = new char[246];
    Arrays.fill(tooLong, 'a');

    // Input that is not Base64 and a key that is EC rather than RSA are both rejected with the
    // same code as oversized input.
    assertEquals("ENCRYPTION_ERROR", encrypt("secret", "not*base64!").code);
    assertEquals("ENCRYPTION_ERROR", encrypt("secret", ecKey).code);
    assertEquals("ENCRYPTION_ERROR", encrypt(new String(tooLong), rsaKey).code);
    // Exactly 245 bytes fits, and code stays null because the promise was not rejected.
    assertNull(encrypt(new String(tooLong, 0, 245), rsaKey).code);
  }

  /** Installs another app with a launcher activity, as a phone would have it. */
  private void installOtherApp() {
    // Android finds a launchable activity through a MAIN action and LAUNCHER category filter, so
    // the package entry alone would give the other app nothing to start.
    ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    PackageInfo info = new PackageInfo();
    info.packageName = OTHER_APP;
    packageManager.installPackage(info);
    ComponentName launcher = new ComponentName(OTHER_APP, OTHER_APP + ".MainActivity");
    packageManager.addActivityIfNotPresent(launcher);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    packageManager.addIntentFilterForActivity(launcher, filter);
  }

  @Test
  public void installedApplicationIsFound() {
    installOtherApp();
    FindAppModule module = app.reactContext().getNativeModule(FindAppModule.class);
    JsPromise installed = new JsPromise();
    JsPromise missing = new JsPromise();

    module.isApplicationInstalled(OTHER_APP, installed);
    // A missing package resolves false instead of rejecting, so JS gets a plain answer either way.
    module.isApplicationInstalled("com.example.missing", missing);

    assertEquals(true, installed.value);
    assertEquals(false, missing.value);
  }

  @Test
  public void openAppStartsTheLaunchIntentWithTheAuthRequest() {
    installOtherApp();
    FindAppModule module = app.reactContext().getNativeModule(FindAppModule.class);
    JsPromise launched = new JsPromise();
    JsPromise noLauncher = new JsPromise();

    module.openApp(OTHER_APP, "request data", "loopback", "auth request", launched);
    // The missing package has no launcher, so only the first call starts an activity and
    // getNextStartedActivity returns its intent.
    module.openApp("com.example.missing", "request data", "loopback", "auth request", noLauncher);

    Application application = RuntimeEnvironment.getApplication();
    Intent started = shadowOf(application).getNextStartedActivity();
    assertEquals(OTHER_APP, started.getComponent().getPackageName());
    // The three call arguments land in auth-request-data, app-data-loopback and auth-request,
    // while the method, the app name and the callback package, which is the app's own, are fixed
    // values.
    assertEquals("intent", started.getStringExtra("inter-app-method"));
    assertEquals("Transactive", started.getStringExtra("app-name"));
    assertEquals("auth request", started.getStringExtra("auth-request"));
    assertEquals("com.cyreno.transactive.global", started.getStringExtra("auth-response-callback"));
    assertEquals("loopback", started.getStringExtra("app-data-loopback"));
    assertEquals("request data", started.getStringExtra("auth-request-data"));
    assertEquals(true, launched.value);
    assertEquals(false, noLauncher.value);
  }
}
