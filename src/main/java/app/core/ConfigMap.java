package app.core;

/**
 * A map of values that script code hands to native code (an animation's or a module's settings),
 * read by key.
 */
public interface ConfigMap {
    ConfigArray getArray(String name);

    boolean hasKey(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);
}
