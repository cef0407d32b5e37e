/*
 * Groups three static string transforms: AES/ECB/PKCS5 with a caller-supplied 16-character key and
 * Base64 output, AES with a built-in key and hex text, and MD5 to hex. encodeTime builds a
 * 16-character key from a timestamp through CipherHolder.Encoder, which matches the key length
 * that AesEcbCipher.encrypt requires. Crypto failures are printed and turned into a fallback
 * return value rather than thrown.
 */
package app.core;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils
{
    public static class AesEcbCipher
    {
        static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
        static final int KEY_LENGTH = 16;
        static final String CHARSET = "utf-8";

        public static String encrypt(String content, String key)
        {
            String result = content;
            // The key must be exactly 16 characters; otherwise the content comes back unchanged.
            if (TextUtils.isEmpty(key) || key.length() != KEY_LENGTH)
            {
                return result;
            }

            try
            {
                // The key is used as its UTF-8 bytes, so 16 ASCII characters give a 128-bit AES
                // key.
                byte[] keyBytes = key.getBytes(CHARSET);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);

                byte[] contentBytes = content.getBytes(CHARSET);
                byte[] cipherBytes = cipher.doFinal(contentBytes);

                // Base64.DEFAULT adds line breaks, so the output can contain newline characters.
                result = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            }
            catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | NoSuchPaddingException | IllegalBlockSizeException e)
            {
                e.printStackTrace();
                // On a crypto failure the result is an empty string, unlike a bad key length,
                // which returns the plain content.
                result = "";
            }

            return result;
        }

        public static String encodeTime(long currentTimeMillis)
        {
            String key = "";
            String timeStr = String.valueOf(currentTimeMillis);
            // More than six digits are needed, because the last six digits serve as indexes.
            if (timeStr.length() <= 6)
            {
                return key;
            }

            // Takes the last six digits; for example, 1700000123456 gives "123456".
            String timeSuffix = timeStr.substring(timeStr.length() - 6, timeStr.length());
            String encode = CipherHolder.Encoder.encode(timeStr);
            // The encoder output is used only when it is exactly 32 characters long.
            if (!TextUtils.isEmpty(encode) && encode.length() == 32)
            {
                // 偶数时间取前 30 位，奇数时间取后 30 位
                int index = currentTimeMillis % 2 == 0 ? 0 : 2;
                // Keeps 30 characters either way (0–29 or 2–31), which splits into three
                // 10-character blocks.
                encode = encode.substring(index, index == 0 ? 30 : 32);
                for (int i = 0; i < encode.length(); i = i + 10)
                {
                    // Each of the six suffix digits (0–9) picks one character from the block, so
                    // each block adds six characters; for example, suffix "123456" on block
                    // "abcdefghij" gives "bcdefg". Three blocks give 18 characters, and the first
                    // 16 are returned.
                    String partStr = encode.substring(i, i + 10);
                    for (int j = 0; j < timeSuffix.length(); j++)
                    {
                        int iIdx = Integer.valueOf(String.valueOf(timeSuffix.charAt(j)));
                        key += String.valueOf(partStr.charAt(iIdx));
                    }
                }
            }
            BILogger.logInfo("encrypt time:" + currentTimeMillis);
            return key.substring(0, 16);
        }
    }

    /**
     * AES with the bare "AES" transformation, so the provider's default mode and padding apply;
     * encryption and decryption share one key, so the two round-trip.
     */
    public static class AesFixedKeyCipher
    {
        public static final String ALGORITHM = "AES";

        public static String encryptString(String content)
        {
            // Encodes the content with the platform default charset and returns the ciphertext as
            // hex.
            return FileExtensions.toHexString(encryptBytes(KEY, content.getBytes()));
        }

        private static byte[] encryptBytes(byte[] key, byte[] content)
        {
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, key.length, ALGORITHM);
            byte[] encrypted = null;
            try
            {
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                encrypted = cipher.doFinal(content);
            }
            catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
                    | BadPaddingException e)
            {
                e.printStackTrace();
            }

            return encrypted;
        }

        /**
         * Parses the hex string and decrypts it; if parsing or decryption fails, the input string
         * itself is returned.
         */
        public static String decryptString(String encryptedHexString)
        {
            String originalString = encryptedHexString;
            byte[] decryptedBytes = null;
            try
            {
                byte[] encryptedBytes = FileExtensions.fromHexString(encryptedHexString);
                decryptedBytes = decryptBytes(KEY, encryptedBytes);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Decodes with the default charset, matching encryptString.
            originalString = decryptedBytes != null ? new String(decryptedBytes) : encryptedHexString;

            return originalString;
        }

        private static byte[] decryptBytes(byte[] key, byte[] encryptedBytes)
        {
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, key.length, ALGORITHM);
            byte[] decrypted = null;
            try
            {
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                decrypted = cipher.doFinal(encryptedBytes);
            }
            catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e)
            {
                e.printStackTrace();
            }
            return decrypted;
        }

        private static final byte[] KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    public static class Md5Hasher
    {
        static final String ALGORITHM = "MD5";

        /**
         * Hashes the default-charset bytes of the content and returns the digest as hex; the
         * result stays empty only if MD5 is unavailable.
         */
        public static String md5(String content)
        {
            String key = "";
            try
            {
                MessageDigest md = MessageDigest.getInstance(ALGORITHM);
                md.update(content.getBytes());
                byte[] digest = md.digest();
                key = FileExtensions.toHexString(digest);
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
            return key;
        }
    }
}
