/*
 * Callback that DecimalRangeFilter calls with the text of a rejected edit.
 */
package app.core;

public interface InputRejectListener {
    void onInvalidInput(String formattedValue);
}
