/*
 * Number split into a base value and a pending offset, whose sum getTotal reports. commitOffset
 * folds the offset into the value, and accumulate moves the value into the offset. The map
 * constructor reads both parts, and notifyCallback passes only the value part to an optional
 * listener.
 */
package app.core;

import android.support.annotation.Nullable;

public class OffsetValue extends TreeNode {
    /**
     * Starts as NaN, so getTotal is NaN until a value is set or read from a map.
     */
    public double value = Double.NaN;

    @Nullable
    private ProgressListener6 callback;
    double offset = 0;

    public OffsetValue() {
    }

    public OffsetValue(final ConfigMap map) {
        value = map.getDouble("value");
        offset = map.getDouble("offset");
    }

    public double getTotal() {
        return offset + value;
    }

    public void commitOffset() {
        // Example: value 10 and offset 5 become value 15 and offset 0, so getTotal stays 15.
        value += offset;
        offset = 0;
    }

    /**
     * 增加偏移量
     */
    public void accumulate() {
        // Example: value 15 and offset 0 become value 0 and offset 15, so the total is kept while
        // value starts again from zero.
        offset += value;
        value = 0;
    }

    public void notifyCallback() {
        if (callback == null) return;
        callback.onProgress(value);
    }

    public void setCallback(@Nullable ProgressListener6 callback) {
        this.callback = callback;
    }
}
