/*
 * Registers a bridge module named "Host" that receives three calls from the React Native side.
 * Each call unpacks a ConfigMap, uses defaults for missing keys, and forwards the values with an
 * identity number to a HostAdapter. The adapter is attached from Java with setHostAdapter, and any
 * call that arrives while none is set is dropped. destroy resets the adapter and then releases it.
 */
package com.quavivik.ralnotor.module.tgroup.richtext;

import android.content.Context;
import android.util.Pair;

import com.facebook.react.bridge.ReactApplicationContext;
import com.quavivik.lamar.core.module.LamarModule;

import core.BridgeMethod;
import app.core.ConfigMap;
import app.core.Resettable;

public class RichTextModule extends LamarModule {
    private HostAdapter mHostAdapter;

    public RichTextModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void setHostAdapter(HostAdapter adapter) {
        mHostAdapter = adapter;
    }

    @Override
    public void destroy() {
        if (mHostAdapter != null) {
            mHostAdapter.reset();
        }
        mHostAdapter = null;
    }

    @Override
    public String getName() {
        return "Host";
    }

    @BridgeMethod
    public void editFinished(ConfigMap map) {
        // Missing keys fall back to empty data, zero images and identity 0, so an adapter cannot
        // tell an absent identity from a real 0.
        String data = map.hasKey("data") ? map.getString("data") : "";
        int dataCnt = map.hasKey("numberOfImages") ? map.getInt("numberOfImages") : 0;
        int identity = map.hasKey("identity") ? map.getInt("identity") : 0;
        // The first element is the edited content and the second is its image count.
        Pair<String, Integer> qPair = new Pair<>(data, dataCnt);
        if (mHostAdapter != null) {
            mHostAdapter.onEditFinished(qPair, identity);
        }
    }

    @BridgeMethod
    public void layoutChanged(ConfigMap map) {
        // Dimensions arrive as doubles and are truncated toward zero, so 120.9 becomes 120. A
        // value of -1 marks a dimension that was not sent.
        int width = map.hasKey("width") ? (int) map.getDouble("width") : -1;
        int height = map.hasKey("height") ? (int) map.getDouble("height") : -1;
        int identity = map.hasKey("identity") ? map.getInt("identity") : 0;
        Pair<Integer, Integer> qPair = new Pair<>(width, height);
        if (mHostAdapter != null) {
            mHostAdapter.onLayoutChanged(qPair, identity);
        }
    }

    @BridgeMethod
    public void editGroupSummary(ConfigMap map) {
        String data = map.hasKey("data") ? map.getString("data") : "";
        int identity = map.hasKey("identity") ? map.getInt("identity") : 0;
        // A live activity is needed as the Context argument; without one the call is ignored even
        // if an adapter is set.
        if (getCurrentActivity() == null) {
            return;
        }
        if (mHostAdapter != null) {
            mHostAdapter.onGroupSummaryEdit(getCurrentActivity(), data, identity);
        }
    }

    /**
     * Implemented on the host side; destroy calls its reset() from Resettable before dropping the
     * reference.
     */
    public interface HostAdapter extends Resettable {
        void onEditFinished(Pair<String, Integer> data, int identity);

        void onLayoutChanged(Pair<Integer, Integer> layout, int identity);

        void onGroupSummaryEdit(Context context, String data, int identity);
    }
}
