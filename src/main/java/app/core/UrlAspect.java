package app.core;

import com.quavivik.hostintercepter.policy.ReplacePolicy;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import java.net.URL;

/**
 * Around the creation of a java.net.URL from a string: the string's domain is first replaced by
 * its backup, as BackupDomainConfig's policy says, so the URL already points at the backup.
 */
@Aspect
public class UrlAspect {
    private static final UrlAspect INSTANCE = new UrlAspect();

    public static UrlAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut(value = "call(java.net.URL.new(java.lang.String)) && args(spec)", argNames = "spec")
    private void pcUrl(String spec) {
    }

    @Around(value = "pcUrl(spec)")
    public URL onCreateUrl(ProceedingJoinPoint joinPoint, String spec) throws Throwable {
        ReplacePolicy policy = ReplacePolicyFactory.create(BackupDomainConfig.getInstance().getPolicy());
        return (URL) joinPoint.proceed(new Object[]{policy.replace(spec)});
    }
}
