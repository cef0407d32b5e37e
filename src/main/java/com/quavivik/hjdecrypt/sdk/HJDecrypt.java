/*
 * Wraps the native ocsdecrypt library, which is loaded once when the class initializes, behind a
 * lazily created shared instance. Its methods hand a JNIDecryptModel to native code and return
 * that same model object.
 */
package com.quavivik.hjdecrypt.sdk;

import android.text.TextUtils;

import com.quavivik.hjdecrypt.sdk.model.JNIDecryptModel;

public class HJDecrypt {

    private static HJDecrypt mHJDecrypt = null;

    static {
        System.loadLibrary("ocsdecrypt");
    }

    private static native int HJDCDoDecrypt(JNIDecryptModel model);

    private static native int HJDCGenerateKey(JNIDecryptModel model);

    private static native void test(JNIDecryptModel model);

    public static HJDecrypt getInstance() {
        if (mHJDecrypt == null) {
            mHJDecrypt = new HJDecrypt();
        }
        return mHJDecrypt;
    }

    public JNIDecryptModel generatePubKey(JNIDecryptModel model) {
        HJDCGenerateKey(model);
        return model;
    }

    public JNIDecryptModel doDecrypt(JNIDecryptModel model) {
        // Empty or null data sets errorCode to -3 and returns early, so the native decrypt is
        // never called.
        if (TextUtils.isEmpty(model.data)) {
            model.errorCode = -3;
            return model;
        } else {
            HJDCDoDecrypt(model);
            return model;
        }
    }

}
