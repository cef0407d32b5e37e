package app.core;

/**
 * An object that a ProviderWrapper hands out as it is.
 */
public interface Holder {
}
