/*
 * Encrypts bytes with an RSA public key given as Base64 text, using the Bouncy Castle provider and
 * PKCS#1 v1.5 padding. It can also return the ciphertext as Base64 without line wraps.
 */
package com.prirovik.http.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
  public static String encryptBase64(byte[] src, String base64key) {
    byte[] buffer = encrypt(src, base64key);
    return new String(Base64.encode(buffer, Base64.NO_WRAP));
  }

  public static byte[] encrypt(byte[] src, String base64key) {
    try {
      // PKCS#1 padding limits one call to the key size minus 11 bytes: with a 2048-bit key, src
      // may be at most 245 bytes, and the output is always 256 bytes.
      Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
      PublicKey pubKey = parsePublicKey(base64key);
      cipher.init(Cipher.ENCRYPT_MODE, pubKey);
      return cipher.doFinal(src);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static PublicKey parsePublicKey(String base64key) {
    try {
      // The key text must be Base64 of an X.509 SubjectPublicKeyInfo structure; any decoding or
      // key error is rethrown unchecked.
      byte[] buffer = Base64.decode(base64key.getBytes("UTF-8"), Base64.NO_WRAP);
      X509EncodedKeySpec spec = new X509EncodedKeySpec(buffer);
      KeyFactory kf = KeyFactory.getInstance("RSA", "BC");
      return kf.generatePublic(spec);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
