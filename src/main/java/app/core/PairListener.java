/*
 * Notified with a string key and value when a pair is added or removed.
 */
package app.core;

public interface PairListener {

    void onPairAdded(String key, String value);

    void onPairRemoved(String key, String value);
}
