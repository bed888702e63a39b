/*
 * Encrypts a string with an RSA public key supplied by the JavaScript caller and resolves the
 * promise with the Base64 ciphertext. Any decoding, key or cipher failure rejects it with code
 * ENCRYPTION_ERROR.
 */
package com.cyreno.transactive.global;

import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptPasswordModule extends ReactContextBaseJavaModule {
    public EncryptPasswordModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "EncryptPasswordModule";
    }

    @ReactMethod
    public void encryptPassword(String plainText, String publicKeyBase64, Promise promise) {
        try {
            // Decode the public key
            byte[] publicKeyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            // The decoded bytes must be a DER X.509 SubjectPublicKeyInfo, the body of a PEM public
            // key.
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

            // Encrypt the plaintext password
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding caps the input at the key size in bytes minus 11, for example
            // 245 bytes for a 2048-bit key. Longer UTF-8 input makes doFinal throw, and the
            // promise is rejected.
            byte[] encryptedBytes = cipher.doFinal(plainText.getBytes("UTF-8"));
            // NO_WRAP keeps the ciphertext on one line with no newlines inserted.
            String encryptedText = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);

            // Return the encrypted password
            promise.resolve(encryptedText);
        } catch (Exception e) {
            promise.reject("ENCRYPTION_ERROR", e);
        }
    }

}
