/*
 * Element-less marker annotation; lacking a @Retention, it cannot be read through reflection at
 * runtime.
 */
package app.core;

public @interface ApiParam {
}
