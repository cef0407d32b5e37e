package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.Map;

/**
 * Around advice of the web views' page loads (WebView.loadUrl): each load is logged with its url,
 * then runs.
 */
public class AspectManager {
    private static final AspectManager INSTANCE = new AspectManager();

    public static AspectManager aspectOf() {
        return INSTANCE;
    }

    public static AspectManager getInstance() {
        return INSTANCE;
    }

    public void aroundLoadUrl(ProceedingJoinPoint joinPoint, String url) throws Throwable {
        Logger.debug("web view load url: " + url);
        joinPoint.proceed();
    }

    /**
     * A load with headers; whatever the load throws comes back unchecked.
     */
    public void execute(ProceedingJoinPoint joinPoint, String url, Map<String, String> headers) {
        Logger.debug("web view load url: " + url + " headers: " + (headers == null ? "" : headers.keySet()));
        try {
            joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
