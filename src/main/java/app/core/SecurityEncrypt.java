/*
 * Supplies random salts, key material and string encryption. A key seed is derived with PBKDF2
 * from a password combined out of three string constants and a salt from the device session. The
 * instance methods encrypt and decrypt with AES, using the session's work secret key and a
 * converted IV. Failures are logged and produce fallback values instead of exceptions.
 */
package app.core;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

public final class SecurityEncrypt {
  private SecurityEncrypt() {}

  /**
   * Eager singleton. Only encrypt and decrypt need the instance; the other members are static.
   */
  private static SecurityEncrypt INSTANCE = new SecurityEncrypt();

  public static SecurityEncrypt getInstance() {
    return INSTANCE;
  }

  public static byte[] getSaltByte() {
    byte[] salt;
    try {
      // Fills 8 random bytes. If the SHA1PRNG algorithm is missing, the salt comes from
      // CryptoUtils instead.
      SecureRandom instance = SecureRandom.getInstance("SHA1PRNG");
      salt = new byte[8];
      instance.nextBytes(salt);
      return salt;
    } catch (NoSuchAlgorithmException e) {
      Logger.w("SecurityEncrypt", "getSaltByte NoSuchAlgorithmException ");
      return CryptoUtils.fallbackSalt();
    }
  }


  public static byte[] getDefaultKeyBytes() {
    return CryptoUtils.defaultKeyBytes();
  }


  public static byte[] getKeySeedBytes() {
    try {
      // Returns null only if UTF-8 is unsupported. A failed seed derivation yields "" and so an
      // empty array, not null.
      return getKeySeed().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      Logger.e("SecurityEncrypt", "getKeySeedBytes error:" + e.toString());
    }
    return null;
  }

  @SuppressLint("TrulyRandom")
  public static String generateRandomString() {
    return CryptoUtils.randomString();
  }

  /**
   * XORs the UTF-8 bytes of both strings over the length of the shorter one and copies the rest
   * from the longer one. For example, byte lengths 5 and 6 give five XORed bytes plus one copied
   * byte, decoded back as UTF-8.
   */
  private static String xorStrings(String paramString1, String paramString2)
      throws UnsupportedEncodingException {
    byte[] bytesPart1 = paramString1.getBytes("UTF-8");
    byte[] bytesPart2 = paramString2.getBytes("UTF-8");
    byte[] bigger, smaller;
    if (bytesPart1.length >= bytesPart2.length) {
      bigger = bytesPart1;
      smaller = bytesPart2;
    } else {
      bigger = bytesPart2;
      smaller = bytesPart1;
    }
    byte[] result = new byte[bigger.length];
    int i;
    for (i = 0; i < smaller.length; ++i) {
      result[i] = ((byte) (smaller[i] ^ bigger[i]));
    }
    while (i < bigger.length) {
      result[i] = bigger[i];
      ++i;
    }
    return new String(result, "UTF-8");
  }

  private static String getKeySeed() {
    String result = "";
    try {
      // The three constants are folded in two XOR steps to form the PBKDF2 password. Changing any
      // of them changes every derived seed.
      String xorRS0ForKeySeed1 = xorStrings("Ds4*%", "3Lj*8");
      String xorRS0ForKeySeed = xorStrings(xorRS0ForKeySeed1, "#dM^%9");
      // Salt comes from the device session, so the seed differs per session salt.
      byte[] saltBytes = CodecUtils.convert(DeviceSession.getInstance().getSeedSalt());
      byte[] keyBytes = CryptoUtils.pbkdf2(xorRS0ForKeySeed.toCharArray(), saltBytes);
      result = new String(keyBytes, "UTF-8");
    } catch (NoSuchAlgorithmException ne) {
      Logger.w("SecurityEncrypt", "getKeySeed NoSuchAlgorithmException ");
    } catch (InvalidKeySpecException e) {
      Logger.w("SecurityEncrypt", "getKeySeed InvalidKeySpecException ");
    } catch (UnsupportedEncodingException e) {
      Logger.w("SecurityEncrypt", "getKeySeed UnsupportedEncodingException ");
    }
    // Any of the three caught failures leaves the result as "".
    return result;
  }

  /**
   * Returns "" when encryption throws for any reason, including a missing work key or a bad IV.
   */
  public String encrypt(String content, String iv) {
    String cipherBytes = "";
    try {
      cipherBytes =
          AesUtils.encrypt(
              content,
              DeviceSession.getInstance().getWorkSecretKey().getBytes("UTF-8"),
              CodecUtils.convert(iv));
    } catch (Exception e) {
      Logger.e("SecurityEncrypt", "encrypt failed.");
    }
    return cipherBytes;
  }
  /**
   * On any failure the cipher text passed in is returned unchanged.
   */
  public String decrypt(String cipher, String iv) {
    String clearByte = cipher;
    try {
      clearByte =
          AesUtils.decrypt(
              cipher,
              DeviceSession.getInstance().getWorkSecretKey().getBytes("UTF-8"),
              CodecUtils.convert(iv));
    } catch (Exception e) {
      Logger.e("SecurityEncrypt", "decrypt failed.");
    }
    return clearByte;
  }
}
