/*
 * Rewrites the URL passed to WebView.loadUrl, with or without extra headers, through the
 * configured replace policy before the WebView loads it. Both advices return nothing because
 * loadUrl returns void, and the static block builds the single aspect instance that getInstance
 * and hasInstance report on.
 */
package app.core;

import android.util.Log;

import com.quavivik.hostintercepter.policy.ReplacePolicy;

import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Pointcut;

import org.aspectj.lang.NoAspectBoundException;

@Aspect
public class WebViewAspect {

    /**
     *  AOP 初始化逻辑
     */
    static {
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    /**
     * Left without initializers so they do not overwrite what the static block above has already
     * set.
     */
    private static Throwable initError ;

    public static WebViewAspect instance ;

    /**
     * Throws NoAspectBoundException, with the saved creation error as cause, when no instance
     * exists.
     */
    public static WebViewAspect getInstance() {
        if (null==instance) {
            throw new NoAspectBoundException("com.quavivik.hostintercepter.aop.WebViewAspect", initError);
        } else {
            return instance;
        }
    }

    public static boolean hasInstance() {
        return instance != null ;
    }

    private static void createInstance() {
        WebViewAspect webViewAspect = new WebViewAspect();
        instance = webViewAspect;
    }


    /**
     * A call pointcut matches loadUrl call sites in woven code only; URLs loaded from code
     * compiled without the aspect are not rewritten.
     */
    @Pointcut(value = "call(* android.webkit.WebView.loadUrl(java.lang.String)) && args(url)", argNames = "url")
    private void pcLoadUrl(String url) {

    }

    @Around(value = "pcLoadUrl(url)")
    public void aroundLoadUrl(ProceedingJoinPoint joinPoint, String url) throws Throwable {
        //替换URL字符串
        ReplacePolicy policy = ReplacePolicyFactory.create(BackupDomainConfig.getInstance().getPolicy());
        String newUrl = policy.replace(url);
        Log.d("WebViewAspect", joinPoint.getSignature().toString());
        Log.d("WebViewAspect", newUrl);
        joinPoint.proceed(new Object[]{newUrl});
    }

    @Pointcut(value = "call(* android.webkit.WebView.loadUrl(java.lang.String, java.util.Map<java.lang.String, java.lang.String>)) && args(url, additionalHttpHeaders)", argNames = "url, additionalHttpHeaders")
    private void pcLoadUrlWithHeader(String url, Map<String, String> additionalHttpHeaders) {
        
    }

    /**
     * The headers map goes to proceed unchanged in second position, matching the overload; only
     * the URL is rewritten. A new policy is built for each call, so a policy set on
     * BackupDomainConfig applies from the next load on.
     */
    @Around(value = "pcLoadUrlWithHeader(url, additionalHttpHeaders)")
    public void aroundLoadUrlWithHeader(ProceedingJoinPoint joinPoint, String url, Map<String, String> additionalHttpHeaders) throws Throwable {
        //替换URL字符串
        ReplacePolicy policy = ReplacePolicyFactory.create(BackupDomainConfig.getInstance().getPolicy());
        String newUrl = policy.replace(url);
        Log.d("WebViewAspect", joinPoint.getSignature().toString());
        Log.d("WebViewAspect", newUrl);
        joinPoint.proceed(new Object[]{newUrl, additionalHttpHeaders});
    }

}
