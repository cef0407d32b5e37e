/*
 * Defines a runtime-retained annotation for parameters with a single enabled switch, false unless
 * set explicitly.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamToggle {
    boolean enabled() default false;
}
