/*
 * Supplies WritableNativeMap instances, and DEFAULT builds a new empty map on every create call.
 */
package app.core;

import com.facebook.react.bridge.WritableNativeMap;

public interface MapProvider {

    MapProvider DEFAULT = new MapProvider() {

        @Override
        public WritableNativeMap create() {
            return new WritableNativeMap();
        }
    };

    WritableNativeMap create();
}
