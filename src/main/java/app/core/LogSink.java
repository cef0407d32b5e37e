/*
 * Contract for receiving debug lines, tagged messages and exceptions paired with a message.
 */
package app.core;

public interface LogSink {
    void logDebug(String message);

    void logMessage(String tag, String message);

    void logException(String message, Throwable throwable);
}
