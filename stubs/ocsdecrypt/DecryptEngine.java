// Stand-in for the native courseware decryption library "ocsdecrypt" (JNI), which can't be had: the native
// methods of com.quavivik.hjdecrypt.sdk.HJDecrypt, run by Robolectric (this shadow, named in
// robolectric.properties, with com.quavivik.hjdecrypt.sdk instrumented). It makes the request key pair (RSA,
// Base64) that the courseware server is sent; it decrypts nothing: an encrypted model is refused (errorCode -1),
// so only courseware the server sends in the clear can be played.
package ocsdecrypt;

import android.util.Base64;

import com.quavivik.hjdecrypt.sdk.HJDecrypt;
import com.quavivik.hjdecrypt.sdk.model.JNIDecryptModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

@Implements(HJDecrypt.class)
public class DecryptEngine {

    /** The native library is not loaded. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int HJDCGenerateKey(JNIDecryptModel model) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            model.pubKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
            model.priKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
            model.errorCode = 0;
        } catch (GeneralSecurityException e) {
            model.errorCode = -1;
        }
        return model.errorCode;
    }

    @Implementation
    protected static int HJDCDoDecrypt(JNIDecryptModel model) {
        model.errorCode = -1;
        return model.errorCode;
    }
}
