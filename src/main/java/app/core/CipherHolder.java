package app.core;

/**
 * Holds the app's digest and cipher: {@link Encoder} gives the MD5 of a string as 32 lower-case hex
 * digits, {@link Codec} encrypts a string to hex and back. Both hand on to {@link CryptoUtils}.
 */
public final class CipherHolder {

    public static final Encoder encoder = new Encoder();

    public static final Codec cipher = new Codec();

    private CipherHolder() {
    }

    public static final class Encoder {
        public static String encode(String content) {
            return CryptoUtils.Md5Hasher.md5(content);
        }
    }

    public static final class Codec {
        public static String encrypt(String content) {
            return CryptoUtils.AesFixedKeyCipher.encryptString(content);
        }

        public static String decrypt(String encrypted) {
            return CryptoUtils.AesFixedKeyCipher.decryptString(encrypted);
        }
    }
}
