/*
 * Both advices build a PermissionItem and hand it to PermissionDispatcher with a listener. For
 * marked methods, the body runs either before the request (showSettings) or only after a grant.
 * For activities, onCreate always proceeds at once, and the request is posted to the main looper
 * 100 ms later from the class annotation or a registered CheckPermissionItem. pendingActivities is
 * keyed by activity class name; it is filled when a request is posted and cleared by either
 * listener callback. Method texts come from PermissionRegistry.appContext, which is null before
 * init, so each text is then null.
 */
package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.aop.permission.CheckPermissionItem;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Aspect with two jobs. It gates methods marked PermissionRequest behind a permission request, and
 * it asks annotated or registered activities for permissions shortly after their onCreate. All of
 * its state is static and shared by every activity.
 */
@Aspect
public class PermissionAspect {
    /**
     * Set by the static initializer. It stays null if construction threw, and the Throwable is
     * kept in initError.
     */
    public static PermissionAspect instance = null;
    private static Map<String, CheckPermissionItem> registeredItems = new HashMap<>();
    /**
     * Maps a class name to true from the moment a request is posted until the user answers it.
     */
    private static Map<String, Boolean> pendingActivities = new HashMap<>();
    /**
     * Bound to the main looper, so the delayed activity requests run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final long DELAY_MILLIS = 100L;
    private static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    public static Context getContext()
    {
        return PermissionRegistry.appContext;
    }
    public static Handler getHandler()
    {
        return mainHandler;
    }

    /**
     * Returns the live static map, not a copy.
     */
    public static Map getPendingActivities()
    {
        return pendingActivities;
    }
    /**
     * Public wrapper around resolveTextOrResource, with the same null and resource-lookup rules.
     */
    public static String resolveText(Context context, String text, int resId)
    {
        return resolveTextOrResource(context,text,resId);
    }

    public static boolean isBound() {
        return instance != null;
    }

    /**
     * Throws NoAspectBoundException, carrying initError as the cause, when the static initializer
     * failed to create the instance.
     */
    public static PermissionAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.quavivik.aop.permission.PermissionAspect", initError);
        }
        return instance;
    }

    private static void createInstance() {
        instance = new PermissionAspect();
    }
    /**
     * Matches execution of any method annotated with PermissionRequest and binds that annotation
     * to needPermission.
     */
    @Pointcut("execution(@app.core.PermissionRequest * *(..)) && @annotation(needPermission)")
    public void pointcutOnNeedPermissionMethod(PermissionRequest needPermission) {
    }
    /**
     * Matches Activity.onCreate executions but leaves out code within the listed base classes and
     * ShadowPermissionActivity, so onCreate in those classes is not advised.
     */
    @Pointcut( "execution(* android.app.Activity.onCreate(..)) && !within(android.support.v7.app.AppCompatActivity) &&"
            + " !within(android.support.v4.app.FragmentActivity) &&"
            + " !within(android.support.v4.app.BaseFragmentActivityDonut) &&"
            + " !within(com.quavivik.permissiondispatcher.ShadowPermissionActivity)")
    public void pointcutOnActivityCreate() {
    }
    @Around("pointcutOnNeedPermissionMethod(needPermission)")
    public void aroundNeedPermission(ProceedingJoinPoint joinPoint, PermissionRequest needPermission) throws Throwable {
        // Records whether the method has already run, so the fallback in the catch block never
        // runs it a second time.
        boolean proceeded = false;
        try {
            if (needPermission == null) {
                proceeded = true;
                joinPoint.proceed();
                return;
            }
            // With showSettings the method runs right away and the request follows. The grant
            // listener then skips it, so it runs once either way.
            if (needPermission.showSettings()) {
                proceeded = true;
                joinPoint.proceed();
            }
            String[] permissions = needPermission.permissions();
            // With null or empty permissions nothing is requested, and the method has run only if
            // showSettings already ran it.
            if (permissions != null && permissions.length > 0) {
                Context appContext = getContext();
                PermissionItem permissionItem = new PermissionItem(permissions);
                final PermissionRequest finalNeedPermission = needPermission;
                // Texts are taken in annotation-member pairs, and a resource id is only looked up
                // when its string is empty. tag and titleRes give the rationale message, title and
                // messageRes its button, and rationale and requestCode the denied message. hint
                // and deniedMessageRes give the denied button, and description and maxAttempts the
                // setting text.
                String rationalMessageTemp = resolveText(appContext, needPermission.tag(), needPermission.titleRes());
                String rationalButtonTemp =   resolveText(appContext, finalNeedPermission.title(), finalNeedPermission.messageRes());
                String deniedMessageTemp = resolveText(appContext, finalNeedPermission.rationale(), finalNeedPermission.requestCode());
                String deniedButtonTemp = resolveText(appContext, finalNeedPermission.hint(), finalNeedPermission.deniedMessageRes());
                String settingTextTemp = resolveText(appContext, finalNeedPermission.description(), finalNeedPermission.maxAttempts());

                // A dialog is configured only when both its message and its button text are
                // non-empty; otherwise PermissionItem keeps its own defaults.
                if (!TextUtils.isEmpty(rationalMessageTemp) && !TextUtils.isEmpty(rationalButtonTemp))
                {
                    permissionItem.rationalMessage(rationalMessageTemp).rationalButton(rationalButtonTemp);
                }

                if (!TextUtils.isEmpty(deniedMessageTemp) && !TextUtils.isEmpty(deniedButtonTemp))
                {
                    permissionItem.deniedMessage(deniedMessageTemp).deniedButton(deniedButtonTemp);
                }
                if (!TextUtils.isEmpty(settingTextTemp))
                {
                    permissionItem.settingText(settingTextTemp);
                }
                // needGotoSetting is taken from the annotation's showRationale.
                permissionItem.needGotoSetting(needPermission.showRationale());
                // The request is asynchronous, so the advice returns before the user answers. On a
                // grant the method runs later from the listener; its return value is dropped and
                // any exception is only printed.
                PermissionDispatcher.from(appContext).request(permissionItem, new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                if (!finalNeedPermission.showSettings()) {
                                    try {
                                        joinPoint.proceed();
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void permissionDenied() {
                            }
                        }
                );
            }
        } catch (NoSuchMethodException e) {
            // A NoSuchMethodException from the steps above, when the method has not run yet, falls
            // back to running the method with no request.
            if (proceeded) {
                throw e;
            }
            joinPoint.proceed();
        }
    }

    @Around("pointcutOnActivityCreate()")
    public void onActivityCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        // getTarget is the activity instance whose onCreate is executing.
        final Activity activity = (Activity) joinPoint.getTarget();
        String className = activity.getClass().getName();
        // Ask once per activity class, shortly after creation, until the request is answered
        if (!getPendingActivities().containsKey(className)) {
            // The runnable runs on the main looper after DELAY_MILLIS, by which time the onCreate
            // call advised here has returned.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The class annotation takes precedence; a registered item for the same class
                    // is used only when the class has no PermissionRequest annotation.
                    PermissionRequest permissionRequest = activity.getClass().getAnnotation(PermissionRequest.class);
                    if (permissionRequest != null) {
                        String[] permissions = permissionRequest.permissions();
                        if (permissions != null && permissions.length > 0) {
                            // Texts are resolved against the activity with the same pairing as in
                            // aroundNeedPermission; showRationale feeds needGotoSetting and
                            // showSettings feeds keepOnDenied.
                            showPermissionRequest(activity, permissions, resolveTextOrResource(activity, permissionRequest.tag(), permissionRequest.titleRes()),
                                    resolveTextOrResource(activity, permissionRequest.title(), permissionRequest.messageRes()),
                                    resolveTextOrResource(activity, permissionRequest.rationale(), permissionRequest.requestCode()),
                                    resolveTextOrResource(activity, permissionRequest.hint(), permissionRequest.deniedMessageRes()),
                                    resolveTextOrResource(activity, permissionRequest.description(), permissionRequest.maxAttempts()),
                                    permissionRequest.showRationale(), permissionRequest.showSettings());
                        }
                    } else {
                        // The key here is the class that declares the executing onCreate, which
                        // can differ from the runtime class used as the pendingActivities key.
                        String className = joinPoint.getSignature().getDeclaringType().getName();
                        if (!registeredItems.containsKey(className)) {
                            // Returning here leaves the pendingActivities entry in place, so this
                            // activity class is not checked again while the process lives.
                            return;
                        }

                        CheckPermissionItem item = registeredItems.get(className);
                        // A registered item's runIgnorePermission becomes keepOnDenied, which
                        // decides whether a denial finishes the activity.
                        showPermissionRequest(activity, item.permissionItem.permissions,
                                item.permissionItem.rationalMessage, item.permissionItem.rationalButton,
                                item.permissionItem.deniedMessage, item.permissionItem.deniedButton,
                                item.permissionItem.settingText, item.permissionItem.needGotoSetting, item.permissionItem.runIgnorePermission);
                    }
                }
            }, DELAY_MILLIS);
            // The class is marked right after the request is posted, so later onCreate calls for
            // it skip the request until a listener removes the entry.
            pendingActivities.put(activity.getClass().getName(), true);
        }
        // The original onCreate always runs, and it runs before the delayed request.
        joinPoint.proceed();
    }

    /**
     * Returns the given text when it is non-empty. Otherwise it returns the string resource resId
     * when resId is positive and the resource exists, and otherwise the empty or null input; a
     * null context gives null. For example ("", 0) gives "", and (null, id of a missing resource)
     * gives null.
     */
    private static String resolveTextOrResource(Context context, String textOrResourceName, int resId) {
        if(context==null) return null;
        String text = textOrResourceName;
        if (TextUtils.isEmpty(text)) {
            if (resId <= 0) {
                return text;
            }
            try {
                text = context.getString(resId);
            } catch (Resources.NotFoundException e) {
            }
        }
        return text;
    }

    private static void showPermissionRequest(final Activity activity, String[] permissions, String rationalMessage,
                                              String rationalButton, String deniedMessage, String deniedButton, String settingText,
                                              boolean needGotoSetting, final boolean keepOnDenied) {
        // Requires at least one permission; both callers check this before calling.
        Preconditions3.checkArgument(permissions != null && permissions.length > 0);
        PermissionItem permissionItem = new PermissionItem(permissions);
        if (!TextUtils.isEmpty(rationalMessage) && !TextUtils.isEmpty(rationalButton)) {
            permissionItem.rationalMessage(rationalMessage).rationalButton(rationalButton);
        }

        if (!TextUtils.isEmpty(deniedMessage) && !TextUtils.isEmpty(deniedButton)) {
            permissionItem.deniedMessage(deniedMessage).deniedButton(deniedButton);
        }

        if (!TextUtils.isEmpty(settingText)) {
            permissionItem.settingText(settingText);
        }

        permissionItem.needGotoSetting(needGotoSetting);
        // Both callbacks remove the class entry, so a later onCreate of the same class can ask
        // again.
        PermissionDispatcher.from(activity).request(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                pendingActivities.remove(activity.getClass().getName());
            }

            @Override
            public void permissionDenied() {
                pendingActivities.remove(activity.getClass().getName());
                // A denial finishes the activity unless keepOnDenied is set.
                if (!keepOnDenied) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Null items and items without a classPath are ignored; a later item with the same classPath
     * replaces the earlier one.
     */
    public static void registerItem(CheckPermissionItem item) {
        if (item != null && item.classPath != null) {
            registeredItems.put(item.classPath, item);
        }
    }
}
