package app.core;

/**
 * Hands out an object on request.
 */
public interface Provider {
    Object get();
}
