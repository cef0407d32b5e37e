package app.core;

/**
 * Base of the classes that hold configuration constants.
 */
public class BaseConfig {
}
