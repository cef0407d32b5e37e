package app.core;

/**
 * A list of values that script code hands to native code (the inputs of an animated node), read by index.
 */
public interface ConfigArray {
    int size();

    int getInt(int index);
}
