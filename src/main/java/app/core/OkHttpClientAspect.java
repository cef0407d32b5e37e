/*
 * Rewrites the string passed to HttpUrl.parse, for both the okhttp3 HttpUrl and the
 * com.squareup.okhttp HttpUrl, through the configured replace policy, then lets the parse run on
 * the new string. The static block creates the single aspect instance and keeps any creation
 * failure for getInstance to report.
 */
package app.core;

import android.util.Log;

import com.quavivik.hostintercepter.policy.ReplacePolicy;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Pointcut;

import okhttp3.HttpUrl;

import org.aspectj.lang.NoAspectBoundException;

@Aspect
public class OkHttpClientAspect {


    static {
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    /**
     * No initializers here: the static block above has already set these, and an initializer would
     * overwrite it.
     */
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

    @Pointcut(value = "call(* okhttp3.HttpUrl.parse(java.lang.String)) && args(url)", argNames = "url")
    private void pcUrl(String url) {
    }

    @Pointcut(value = "call(* com.squareup.okhttp.HttpUrl.parse(java.lang.String)) && args(url)", argNames = "url")
    private void pcUrl2(String url) {
    }

    /**
     * Example: if the mapping holds a key that the URL contains, parse receives the URL with every
     * case-insensitive occurrence of that key replaced; with no match it parses the string as
     * given.
     */
    @Around(value = "pcUrl(url)")
    public HttpUrl aroundOkHttp3Parse(ProceedingJoinPoint joinPoint, String url) throws Throwable {
        //替换URL字符串
        ReplacePolicy policy = ReplacePolicyFactory.create(BackupDomainConfig.getInstance().getPolicy());
        String newUrl = policy.replace(url);
        Log.d("Okhttp3Aspect", joinPoint.getSignature().toString());
        Log.d("Okhttp3Aspect", newUrl);
        return (HttpUrl) joinPoint.proceed(new Object[]{newUrl});
    }

    /**
     * The return type is fully qualified because the import binds the simple name HttpUrl to the
     * okhttp3 class.
     */
    @Around(value = "pcUrl2(url)")
    public com.squareup.okhttp.HttpUrl aroundOkHttp2Parse(ProceedingJoinPoint joinPoint, String url) throws Throwable {
        //替换URL字符串
        ReplacePolicy policy = ReplacePolicyFactory.create(BackupDomainConfig.getInstance().getPolicy());
        String newUrl = policy.replace(url);
        Log.d("Okhttp2Aspect", joinPoint.getSignature().toString());
        Log.d("Okhttp2Aspect", newUrl);
        return (com.squareup.okhttp.HttpUrl) joinPoint.proceed(new Object[]{newUrl});
    }
}
