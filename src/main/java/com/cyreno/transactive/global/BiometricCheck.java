/*
 * Detects whether the device's biometric enrollment has changed, and is exposed to React Native as
 * the BiometricCheck module. hasBiometricChange loads an AES key from the Android Keystore under a
 * fixed alias, and creates it on first use. The key requires user authentication and is
 * invalidated by new biometric enrollment. The method then only initialises a cipher with that
 * key. An invalidated key means enrollment changed, so a fresh key is generated and the promise
 * resolves true. A usable key resolves false.
 */
package com.cyreno.transactive.global;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class BiometricCheck extends ReactContextBaseJavaModule {
  BiometricCheck(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return "BiometricCheck";
  }

  /**
   * Alias shared by the key spec and the keystore lookup. Both must use the same name, or the
   * lookup never finds the generated key.
   */
  private static final String KEY_NAME = "KEYSTORE_KEY";
  SecretKey secretKey;

  /**
   * The AndroidKeyStore provider keeps the key under the spec's alias, so the returned key is
   * ignored and read back through getSecretKey.
   */
  private void generateSecretKey(KeyGenParameterSpec keyGenParameterSpec) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
    KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
    keyGenerator.init(keyGenParameterSpec);
    keyGenerator.generateKey();
  }

  /**
   * load(null) must run before any lookup on an AndroidKeyStore instance. getKey returns null when
   * no entry exists under the alias, and hasBiometricChange uses that to detect first use.
   */
  private SecretKey getSecretKey() throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException {
    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
    return (SecretKey) keyStore.getKey(KEY_NAME, null);
  }

  private Cipher getCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
    return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
        + KeyProperties.BLOCK_MODE_CBC + "/"
        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
  }

  /**
   * setInvalidatedByBiometricEnrollment(true) makes cipher init fail after a new fingerprint or
   * face is enrolled. It applies only because user authentication is also required.
   */
  private KeyGenParameterSpec generateSecretKeyBuilder() {
    return new KeyGenParameterSpec.Builder(KEY_NAME,
        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        .setUserAuthenticationRequired(true)
        .setInvalidatedByBiometricEnrollment(true)
        .build();
  }

  @ReactMethod
  public void hasBiometricChange(Promise promise) throws
      NoSuchPaddingException,
      NoSuchAlgorithmException,
      CertificateException,
      KeyStoreException,
      IOException,
      UnrecoverableKeyException,
      InvalidAlgorithmParameterException,
      NoSuchProviderException {

      Cipher cipher = getCipher();
      secretKey = getSecretKey();

      // First run: there is no key yet, so one is created. A failure here is only logged, and
      // secretKey stays null.
      if (getSecretKey() == null) {
        try {
        generateSecretKey(generateSecretKeyBuilder());
        secretKey = getSecretKey();
        } catch (Exception exception) {
          Log.d("Exception", "Error generating initial key", exception);
        }
      }

      try {
        // No data is encrypted. Init alone makes the keystore check whether the key is still
        // valid.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        Log.d("Promise'", "resolved to false");
        promise.resolve(false);
      } catch (KeyPermanentlyInvalidatedException e) {
        Log.d("CheckBiometricException", "key has changed: ", e);
        try {
          generateSecretKey(generateSecretKeyBuilder());
        } catch (Exception exception) {
          Log.d("Exception", "Error generating key after invalidation", exception);
        }
        Log.d("Promise'", "resolved to true");
        promise.resolve(true);
      } catch (InvalidKeyException e) {
        promise.reject(e);
        Log.d("Promise'", "rejected");
        Log.d("CheckBiometricException", "exception while handling KeyPermanentlyInvalidatedException");
        e.printStackTrace();
      }
    };
}
