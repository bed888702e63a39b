/*
 * Stand-in for the phone's Android keystore and biometric enrolment, which Robolectric has not: a
 * java.security.Provider named "AndroidKeyStore" with a KeyStore, an AES KeyGenerator taking a
 * KeyGenParameterSpec, and the AES/CBC/PKCS7Padding cipher for its keys. enrolNewBiometric() stands
 * for "a new fingerprint was enrolled". The host installs it before the app runs, as the platform
 * does on a phone.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {

  private static final String NAME = "AndroidKeyStore";

  /** The device's keys by alias; they outlive any one KeyStore object, as on a phone. */
  private static final Map<String, DeviceKey> KEYS = new ConcurrentHashMap<>();

  public AndroidKeyStoreProvider() {
    super(NAME, "1.0", "Stand-in for the Android keystore");
    put("KeyStore." + NAME, Store.class.getName());
    put("KeyGenerator.AES", Generator.class.getName());
    put("Cipher.AES/CBC/PKCS7Padding", AesCbcCipher.class.getName());
  }

  /** Puts the provider first, so that a key of this store reaches no other provider before it. */
  public static void install() {
    Security.insertProviderAt(new AndroidKeyStoreProvider(), 1);
  }

  /** Removes the provider and its keys: the provider list is the whole JVM's. */
  public static void uninstall() {
    Security.removeProvider(NAME);
    KEYS.clear();
  }

  /** A new fingerprint was enrolled: keys made with setInvalidatedByBiometricEnrollment(true) are invalidated. */
  public static void enrolNewBiometric() {
    for (DeviceKey key : KEYS.values()) {
      // Every key made with the enrolment flag is invalidated here. On Android the flag applies
      // only to keys that also require user authentication.
      key.invalidated |= key.invalidatedByBiometricEnrollment;
    }
  }

  /** A key that never shows its material, as keystore keys do. */
  static final class DeviceKey implements SecretKey {
    final SecretKeySpec material;
    final boolean invalidatedByBiometricEnrollment;
    volatile boolean invalidated;

    DeviceKey(SecretKeySpec material, boolean invalidatedByBiometricEnrollment) {
      this.material = material;
      this.invalidatedByBiometricEnrollment = invalidatedByBiometricEnrollment;
    }

    @Override public String getAlgorithm() { return "AES"; }
    @Override public String getFormat() { return null; }
    @Override public byte[] getEncoded() { return null; }
  }

  public static final class Store extends KeyStoreSpi {
    @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
    @Override public Certificate engineGetCertificate(String alias) { return null; }
    /**
     * This stub gives null for every alias, unlike the Android keystore, which returns the
     * creation date of an existing entry.
     */
    @Override public Date engineGetCreationDate(String alias) { return null; }
    /**
     * Importing a key always throws here, unlike the Android keystore, which imports a secret key
     * given with KeyProtection.
     */
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      throw new UnsupportedOperationException("keys are made by the keystore's KeyGenerator");
    }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException("keys are made by the keystore's KeyGenerator");
    }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException("no certificates");
    }
    @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
    @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
    @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
    @Override public int engineSize() { return KEYS.size(); }
    @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
    @Override public boolean engineIsCertificateEntry(String alias) { return false; }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    @Override public void engineStore(OutputStream stream, char[] password) {
      throw new UnsupportedOperationException("the keystore lives on the device");
    }
    @Override public void engineLoad(InputStream stream, char[] password) {}
  }

  public static final class Generator extends KeyGeneratorSpi {
    private KeyGenParameterSpec spec;
    private SecureRandom random = new SecureRandom();

    @Override protected void engineInit(SecureRandom random) {
      throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
    }
    @Override protected void engineInit(int keysize, SecureRandom random) {
      throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
    }
    @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidAlgorithmParameterException {
      if (!(params instanceof KeyGenParameterSpec)) {
        throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed");
      }
      spec = (KeyGenParameterSpec) params;
      if (random != null) {
        this.random = random;
      }
    }

    /** Makes the key and stores it under the spec's alias, replacing any key there. */
    @Override protected SecretKey engineGenerateKey() {
      // Only the key size, alias and enrolment flag are read from the spec. Purposes, block modes,
      // paddings and user-authentication requirements are ignored, so the key serves any operation
      // without authentication, unlike the Android keystore, which enforces them.
      byte[] material = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 128) / 8];
      random.nextBytes(material);
      DeviceKey key = new DeviceKey(new SecretKeySpec(material, "AES"), spec.isInvalidatedByBiometricEnrollment());
      KEYS.put(spec.getKeystoreAlias(), key);
      return key;
    }
  }

  /** AES/CBC/PKCS7Padding with a key of this store: the JDK's AES does the work with its material. */
  public static final class AesCbcCipher extends CipherSpi {
    private final Cipher cipher;

    public AesCbcCipher() throws GeneralSecurityException {
      cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
    }

    private static SecretKeySpec material(Key key) throws InvalidKeyException {
      if (!(key instanceof DeviceKey)) {
        throw new InvalidKeyException("not a key of the Android keystore");
      }
      DeviceKey deviceKey = (DeviceKey) key;
      if (deviceKey.invalidated) {
        throw new KeyPermanentlyInvalidatedException();
      }
      return deviceKey.material;
    }

    @Override protected void engineSetMode(String mode) {}
    @Override protected void engineSetPadding(String padding) {}
    @Override protected int engineGetBlockSize() { return cipher.getBlockSize(); }
    @Override protected int engineGetOutputSize(int inputLen) { return cipher.getOutputSize(inputLen); }
    @Override protected byte[] engineGetIV() { return cipher.getIV(); }
    @Override protected AlgorithmParameters engineGetParameters() { return cipher.getParameters(); }
    @Override protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
      cipher.init(opmode, material(key), random);
    }
    @Override protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
      // A caller-supplied IV is accepted for encryption here. The Android keystore rejects it
      // unless randomized encryption is turned off in the key's spec.
      cipher.init(opmode, material(key), params, random);
    }
    @Override protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
      cipher.init(opmode, material(key), params, random);
    }
    @Override protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
      return cipher.update(input, inputOffset, inputLen);
    }
    @Override protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws ShortBufferException {
      return cipher.update(input, inputOffset, inputLen, output, outputOffset);
    }
    @Override protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
        throws IllegalBlockSizeException, BadPaddingException {
      return cipher.doFinal(input, inputOffset, inputLen);
    }
    @Override protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
      return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
    }
  }
}
