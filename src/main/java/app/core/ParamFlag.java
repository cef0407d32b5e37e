/*
 * Defines a runtime-retained annotation for parameters with one boolean flag that defaults to
 * false, readable through reflection.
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
public @interface ParamFlag {
    boolean flag() default false;
}
