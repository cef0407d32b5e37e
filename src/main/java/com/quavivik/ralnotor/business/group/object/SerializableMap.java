package com.quavivik.ralnotor.business.group.object;

import java.io.Serializable;
import java.util.Map;

/**
 * A string map that goes into an intent as one extra.
 */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
