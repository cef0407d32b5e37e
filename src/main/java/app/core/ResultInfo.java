/*
 * Exposes a result's title, display text and integer result code.
 */
package app.core;

public interface ResultInfo {
    String getTitle();

    String getDisplayText();

    int getResultCode();
}
