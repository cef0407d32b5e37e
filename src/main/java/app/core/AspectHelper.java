package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The aspect around the app's new URL(...) calls: the woven call sites hand it the closure of the construction
 * and the address, and it lets the construction run and hands back the URL made.
 */
public class AspectHelper {
    private static final AspectHelper INSTANCE = new AspectHelper();

    public static AspectHelper getInstance() {
        return INSTANCE;
    }

    public URL aroundUrlCreate(ProceedingJoinPoint joinPoint, String spec) throws MalformedURLException {
        try {
            return (URL) joinPoint.proceed();
        } catch (MalformedURLException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }
}
