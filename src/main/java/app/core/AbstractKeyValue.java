/*
 * Holds a key and a value string for subclasses, which must supply a change handler for each.
 */
package app.core;

/**
 * Abstract base class holding a key-value pair.
 */
public abstract class AbstractKeyValue {
    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * setKey and setValue only store; nothing here calls either handler.
     */
    public abstract void onKeyChanged(String key);

    public abstract void onValueChanged(String value);
}
