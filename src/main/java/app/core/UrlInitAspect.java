package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import java.net.URL;

/**
 * The advice around the woven new URL(spec) calls: it runs the constructor call that the join
 * point holds, with the spec as given.
 */
public class UrlInitAspect {

    private static final UrlInitAspect instance = new UrlInitAspect();

    public static UrlInitAspect aspectOf() {
        return instance;
    }

    public URL aroundUrlInit(ProceedingJoinPoint joinPoint, String spec) throws Throwable {
        return (URL) joinPoint.proceed();
    }
}
