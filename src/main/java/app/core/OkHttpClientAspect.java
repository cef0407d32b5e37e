package app.core;

import android.util.Log;

import com.quavivik.hostintercepter.policy.ReplacePolicy;

import app.core.hgw;
import app.core.hhc;
import app.core.hhd;
import app.core.hhn;

import okhttp3.HttpUrl;

import org.aspectj.lang.NoAspectBoundException;

/**
 * Rewrites the URL string before HttpUrl.parse sees it, so the parsed HttpUrl already carries the
 * replacement domain.
 */
@hhc
public class OkHttpClientAspect {


    static {
        // Same pattern as HttpClientAspect. initError and instance have no initializers, so what
        // this block sets is not overwritten.
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    private static Throwable initError;
    public static OkHttpClientAspect instance;

    public static OkHttpClientAspect getInstance() {
        if(null==instance) {
            throw new NoAspectBoundException("com.quavivik.hostintercepter.aop.OkHttpClientAspect", initError);
        } else {
            return instance;
        }
    }

    private static void createInstance() {
        instance = new OkHttpClientAspect();
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * One pointcut per OkHttp package. The class names are equal, so the second advice spells out
     * com.squareup.okhttp.HttpUrl.
     */
    @hhn(ˏ = "call(* okhttp3.HttpUrl.parse(java.lang.String)) && args(url)", ॱ = "url")
    private void pcUrl(String url) {
    }

    @hhn(ˏ = "call(* com.squareup.okhttp.HttpUrl.parse(java.lang.String)) && args(url)", ॱ = "url")
    private void pcUrl2(String url) {
    }

    @hhd(ˎ = "pcUrl(url)")
    public HttpUrl aroundOkHttp3Parse(hgw joinPoint, String url) throws Throwable {
        //替换URL字符串
        ReplacePolicy policy = ReplacePolicyFactory.create(BackupDomainConfig.getInstance().getPolicy());
        // No null or empty check here. When a backup config exists, SimpleReplacePolicy calls
        // toLowerCase on url, so a null url throws NullPointerException.
        String newUrl = policy.replace(url);
        Log.d("Okhttp3Aspect", joinPoint.ʼ().toString());
        Log.d("Okhttp3Aspect", newUrl);
        return (HttpUrl) joinPoint.ˎ(new Object[]{newUrl});
    }

    @hhd(ˎ = "pcUrl2(url)")
    public com.squareup.okhttp.HttpUrl aroundOkHttp2Parse(hgw joinPoint, String url) throws Throwable {
        //替换URL字符串
        ReplacePolicy policy = ReplacePolicyFactory.create(BackupDomainConfig.getInstance().getPolicy());
        String newUrl = policy.replace(url);
        Log.d("Okhttp2Aspect", joinPoint.ʼ().toString());
        Log.d("Okhttp2Aspect", newUrl);
        return (com.squareup.okhttp.HttpUrl) joinPoint.ˎ(new Object[]{newUrl});
    }
}
