package com.quavivik.pushsdk.utils;

/**
 * The push analytics' decryption of their hidden texts. Hidden texts are not decoded in this
 * project (DEVELOPERS.md), so each call fails; the analytics report whose address is hidden is
 * then not sent.
 */
public class AnalyticsCrypto {

    public static String decrypt(String key, String hex) throws Exception {
        throw new UnsupportedOperationException("hidden texts are not decoded");
    }
}
