/*
 * Rewrites the target host and request URI of calls to the eight HttpClient.execute overloads,
 * woven in by AspectJ, before each call goes ahead. Each advice logs the matched signature, swaps
 * the HttpHost and request through the replacement helpers, and proceeds with the other arguments,
 * context and response handler, untouched. All rewriting ends in replaceDomain, which builds a
 * fresh policy from BackupDomainConfig on every call, so a changed policy or mapping applies from
 * the next request on. The static block creates the single aspect instance that getInstance and
 * hasInstance report on.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.hostintercepter.policy.ReplacePolicy;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpDelete;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpHead;
import cz.msebera.android.httpclient.client.methods.HttpOptions;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpTrace;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.net.URI;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Pointcut;

import org.aspectj.lang.NoAspectBoundException;

@Aspect
public class HttpClientAspect {
    private final static String TAG = "mseberaHttpClientAspect";


    /**
     * Public static wrappers over the private helpers; the advice methods call these, never the
     * helpers directly.
     */
    public static HttpHost replaceHost(HttpHost target) {
        return rebuildHost(target);
    }
    /**
     * The request is changed in place and the same object is returned, so every other reference to
     * it also sees the new URI.
     */
    public static HttpRequest replaceRequest(HttpRequest request) {
        return applyRequest(request);
    }
    /**
     * The cast inside applyUriRequest holds because applyRequest returns the very object it was
     * given.
     */
    public static HttpUriRequest replaceUriRequest(HttpUriRequest request) {
        return applyUriRequest(request);
    }

    /**
     * aop初始化逻辑
     */
    static {
        // Any Throwable thrown while creating the instance is kept in initError instead of failing
        // class loading, so getInstance can later report it as the cause of
        // NoAspectBoundException.
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }
    /**
     * Both fields must stay without initializers: static initializers run in textual order, so an
     * explicit value here would overwrite what the block above has just set.
     */
    private static Throwable initError;
    public static HttpClientAspect instance;
    /**
     * Throws NoAspectBoundException, carrying the saved creation error as its cause, when the
     * static block did not produce an instance; otherwise returns that one instance.
     */
    public static HttpClientAspect getInstance() {
        if (null==instance) {
            throw new NoAspectBoundException("com.quavivik.hostintercepter.aop.MseberaHttpClientAspect", initError);
        } else {
            return instance;
        }
    }
    public static boolean hasInstance() {
        return instance != null;
    }
    private static void createInstance() {
        instance = new HttpClientAspect();
    }


    /**
     * One pointcut per execute overload; args binds the parameters by name so each advice receives
     * them typed. These are call pointcuts, so only call sites in code compiled with the aspect
     * woven in are rewritten.
     */
    @Pointcut(value = "call(* cz.msebera.android.httpclient.client.HttpClient.execute(cz.msebera.android.httpclient.client.methods.HttpUriRequest)) && args(request)", argNames = "request")
    private void pcExecute(HttpUriRequest request) {}
    @Pointcut(value = "call(* cz.msebera.android.httpclient.client.HttpClient.execute(cz.msebera.android.httpclient.client.methods.HttpUriRequest, cz.msebera.android.httpclient.protocol.HttpContext)) && args(request, context)", argNames = "request, context")
    private void pcExecute2(HttpUriRequest request, HttpContext context) {}
    @Pointcut(value = "call(* cz.msebera.android.httpclient.client.HttpClient.execute(cz.msebera.android.httpclient.HttpHost, cz.msebera.android.httpclient.HttpRequest)) && args(target, request)", argNames = "target, request")
    private void pcExecute3(HttpHost target, HttpRequest request) {}
    @Pointcut(value = "call(* cz.msebera.android.httpclient.client.HttpClient.execute(cz.msebera.android.httpclient.HttpHost, cz.msebera.android.httpclient.HttpRequest, cz.msebera.android.httpclient.protocol.HttpContext)) && args(target, request, context)", argNames = "target, request, context")
    private void pcExecute4(HttpHost target, HttpRequest request, HttpContext context) {}
    /**
     * ResponseHandler<*> lets the handler overloads match whatever result type the handler
     * produces; the advice hands that result back as T.
     */
    @Pointcut(value = "call(* cz.msebera.android.httpclient.client.HttpClient.execute(cz.msebera.android.httpclient.client.methods.HttpUriRequest, cz.msebera.android.httpclient.client.ResponseHandler<*>)) && args(request,responseHandler)", argNames = "request,responseHandler")
    private void pcExecute5(HttpUriRequest request, ResponseHandler responseHandler) {}
    @Pointcut(value = "call(* cz.msebera.android.httpclient.client.HttpClient.execute(cz.msebera.android.httpclient.client.methods.HttpUriRequest, cz.msebera.android.httpclient.client.ResponseHandler<*>, cz.msebera.android.httpclient.protocol.HttpContext)) && args(request, responseHandler, context)", argNames = "request, responseHandler, context")
    private void pcExecute6(HttpUriRequest request, ResponseHandler responseHandler, HttpContext context) {}
    @Pointcut(value = "call(* cz.msebera.android.httpclient.client.HttpClient.execute(cz.msebera.android.httpclient.HttpHost, cz.msebera.android.httpclient.HttpRequest, cz.msebera.android.httpclient.client.ResponseHandler<*>)) && args(target, request, responseHandler)", argNames = "target, request, responseHandler")
    private void pcExecute7(HttpHost target, HttpRequest request, ResponseHandler responseHandler) {}
    @Pointcut(value = "call(* cz.msebera.android.httpclient.client.HttpClient.execute(cz.msebera.android.httpclient.HttpHost, cz.msebera.android.httpclient.HttpRequest, cz.msebera.android.httpclient.client.ResponseHandler<*>, cz.msebera.android.httpclient.protocol.HttpContext)) && args(target, request, responseHandler, context)", argNames = "target, request, responseHandler, context")
    private void pcExecute8(HttpHost target, HttpRequest request, ResponseHandler responseHandler, HttpContext context) {}

    @Around(value = "pcExecute(request)")
    public CloseableHttpResponse aroundExecute(ProceedingJoinPoint joinPoint, HttpUriRequest request) throws Throwable {
        Log.i(TAG, joinPoint.getSignature().toString());
        // proceed takes the replacement arguments in the same order as the overload's parameters;
        // a reordered or shorter array would not match the call.
        return (CloseableHttpResponse) joinPoint.proceed(new Object[]{replaceUriRequest(request)});
    }
    @Around(value = "pcExecute2(request, context)")
    public CloseableHttpResponse aroundExecuteWithContext(ProceedingJoinPoint joinPoint, HttpUriRequest request, HttpContext context) throws Throwable {
        Log.i(TAG, joinPoint.getSignature().toString());
        // Only the request is rewritten; the HttpContext goes through as received.
        return (CloseableHttpResponse) joinPoint.proceed(new Object[]{replaceUriRequest(request), context});
    }
    @Around(value = "pcExecute3(target, request)")
    public CloseableHttpResponse aroundExecuteHost(ProceedingJoinPoint joinPoint, HttpHost target, HttpRequest request) throws Throwable {
        Log.i(TAG, joinPoint.getSignature().toString());
        // Both the host and the request URI are rewritten, since with a separate HttpHost the host
        // decides where the call goes while the request may still carry an absolute URI.
        return (CloseableHttpResponse) joinPoint.proceed(new Object[]{replaceHost(target), replaceRequest(request)});
    }
    @Around(value = "pcExecute4(target, request, context)")
    public CloseableHttpResponse aroundExecuteHostWithContext(ProceedingJoinPoint joinPoint, HttpHost target, HttpRequest request, HttpContext context) throws Throwable {
        Log.i(TAG, joinPoint.getSignature().toString());
        return (CloseableHttpResponse) joinPoint.proceed(new Object[]{replaceHost(target), replaceRequest(request), context});
    }
    @Around(value = "pcExecute5(request, responseHandler)")
    public <T> T aroundExecuteHandler(ProceedingJoinPoint joinPoint, HttpUriRequest request, ResponseHandler<T> responseHandler) throws Throwable {
        Log.i(TAG, joinPoint.getSignature().toString());
        // The unchecked cast to T relies on execute returning whatever the response handler
        // produced.
        return (T) joinPoint.proceed(new Object[]{replaceUriRequest(request), responseHandler});
    }
    @Around(value = "pcExecute6(request, responseHandler, context)")
    public <T> T aroundExecuteHandlerWithContext(ProceedingJoinPoint joinPoint, HttpUriRequest request, ResponseHandler<T> responseHandler, HttpContext context) throws Throwable {
        Log.i(TAG, joinPoint.getSignature().toString());
        return (T) joinPoint.proceed(new Object[]{replaceUriRequest(request), responseHandler, context});
    }
    @Around(value = "pcExecute7(target, request, responseHandler)")
    public <T> T aroundExecuteHostHandler(ProceedingJoinPoint joinPoint, HttpHost target, HttpRequest request, ResponseHandler<T> responseHandler) throws Throwable {
        Log.i(TAG, joinPoint.getSignature().toString());
        return (T) joinPoint.proceed(new Object[]{replaceHost(target), replaceRequest(request), responseHandler});
    }
    @Around(value = "pcExecute8(target, request, responseHandler, context)")
    public <T> T aroundExecuteHostHandlerWithContext(ProceedingJoinPoint joinPoint, HttpHost target, HttpRequest request, ResponseHandler<T> responseHandler, HttpContext context) throws Throwable {
        Log.i(TAG, joinPoint.getSignature().toString());
        // Host and request are replaced; handler and context keep their positions and values.
        return (T) joinPoint.proceed(new Object[]{replaceHost(target), replaceRequest(request), responseHandler, context});
    }

    /**
     * Builds a new HttpHost with the replaced name but the old port and scheme; the original
     * HttpHost is not modified. Example: if a configured key appears in the host name, only that
     * part of the name changes, and port 8080 stays 8080.
     */
    private static HttpHost rebuildHost(HttpHost old) {
        String newHostName = HttpClientAspect.replaceDomain(old.getHostName());
        return new HttpHost(newHostName, old.getPort(), old.getSchemeName());
    }
    private static HttpUriRequest applyUriRequest(HttpUriRequest request){
        return (HttpUriRequest) applyRequest(request);
    }
    /**
     * Only the seven listed request classes get a new URI; any other HttpRequest is returned
     * unchanged. Each branch reads and writes the URI through its concrete type, and the object is
     * modified, not copied.
     */
    private static HttpRequest applyRequest(HttpRequest request){
        if (request instanceof HttpGet) {
            ((HttpGet)request).setURI(HttpClientAspect.replaceUri(((HttpGet)request).getURI()));
        } else if (request instanceof HttpPost) {
            ((HttpPost)request).setURI(HttpClientAspect.replaceUri(((HttpPost)request).getURI()));
        } else if (request instanceof HttpDelete) {
            ((HttpDelete)request).setURI(HttpClientAspect.replaceUri(((HttpDelete)request).getURI()));
        } else if (request instanceof HttpHead) {
            ((HttpHead)request).setURI(HttpClientAspect.replaceUri(((HttpHead)request).getURI()));
        } else if (request instanceof HttpPut) {
            ((HttpPut)request).setURI(HttpClientAspect.replaceUri(((HttpPut)request).getURI()));
        } else if (request instanceof HttpTrace) {
            ((HttpTrace)request).setURI(HttpClientAspect.replaceUri(((HttpTrace)request).getURI()));
        } else if (request instanceof HttpOptions) {
            ((HttpOptions)request).setURI(HttpClientAspect.replaceUri(((HttpOptions)request).getURI()));
        }
        return request;
    }
    /**
     * A null or empty name comes back as it is without building a policy. Otherwise a new policy
     * is created from the current BackupDomainConfig setting on each call.
     */
    private static String replaceDomain(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return hostName;
        }

        ReplacePolicy policy = ReplacePolicyFactory.create(BackupDomainConfig.getInstance().getPolicy());
        return policy.replace(hostName);
    }
    /**
     * The whole URI string, not only its host, is handed to replaceDomain, so a configured key
     * that appears in the path or query is replaced too. A null URI is returned as is, and
     * URI.create throws IllegalArgumentException if the rewritten string is not a valid URI.
     */
    private static URI replaceUri(URI old) {
        if (old == null) {
            return old;
        }
        return URI.create(HttpClientAspect.replaceDomain(old.toString()));
    }
}
