/*
 * Computes the raw HMAC-SHA1 digest of a string under a string key, both encoded as UTF-8, and
 * returns the 20 bytes unencoded.
 */
package app.core;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {
    private static final String ALGORITHM = "HmacSHA1";
    private static final String ENCODING = "UTF-8";

    public static byte[] hmacSha1(String value, String key) throws Exception {
        byte[] keyBytes = key.getBytes(ENCODING);
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, ALGORITHM);
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(signingKey);
        return mac.doFinal(value.getBytes(ENCODING));
    }
}
