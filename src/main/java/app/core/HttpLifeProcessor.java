/*
 * One-method hook, beforeRequest, that receives a non-null APIRequest to act on.
 */
package app.core;


import org.jetbrains.annotations.NotNull;

public interface HttpLifeProcessor {
    void beforeRequest(@NotNull APIRequest apiRequest);
}
