/*
 * Mutable holder for two strings. The constructor's key and value become first and second, and
 * either may be null or replaced later.
 */
package app.core;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String key, String value) {
        this.first = key;
        this.second = value;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
