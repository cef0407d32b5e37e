package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice of the woven activities' onCreate: runs the activity's own creation body.
 */
public class ActivityCreateAspect {
    private static final ActivityCreateAspect INSTANCE = new ActivityCreateAspect();

    public static ActivityCreateAspect aspectOf() {
        return INSTANCE;
    }

    public static ActivityCreateAspect getInstance() {
        return INSTANCE;
    }

    public Object onActivityCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }

    public Object aroundCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        return onActivityCreate(joinPoint);
    }
}
