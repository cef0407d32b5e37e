/*
 * Annotation describing a permission request on a type or method: a request code, the permissions,
 * dialog texts or their resource ids, settings and rationale flags, a tag and an attempt limit.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets these values be read by reflection while the app runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface PermissionRequest {

    int requestCode() default 0;

    String[] permissions() default {""};

    String title() default "";

    int titleRes() default 0;

    String description() default "";

    int messageRes() default 0;

    String hint() default "";

    int deniedMessageRes() default 0;

    String rationale() default "";

    boolean showSettings() default false;

    boolean showRationale() default false;

    String tag() default "";

    int maxAttempts() default 0;
}
