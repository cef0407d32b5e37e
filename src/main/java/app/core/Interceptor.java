/*
 * Pairs a boolean canHandle query with a handle method that takes a PermissionCallback.
 */
package app.core;

public interface Interceptor {

    void handle(PermissionCallback callback);

    boolean canHandle();
}
