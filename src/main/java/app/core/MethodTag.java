/*
 * Method annotation carrying an optional string. CLASS retention keeps it in class files but hides
 * it from runtime reflection.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tags methods with a string value.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MethodTag {
    String value() default "";
}
