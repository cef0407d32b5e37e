/*
 * Declares a string store keyed by int, with single and batch removal.
 */
package app.core;

import java.util.List;

public interface KeyValueStore {

    String get(int key);

    void put(int key, String value);

    void remove(int key);

    void removeAll(List<Integer> keys);
}
