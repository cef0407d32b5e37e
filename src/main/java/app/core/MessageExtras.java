/*
 * Adds admin, operator, recalled-message and sender key strings to the keys that TrackingKeys
 * declares.
 */
package app.core;

public class MessageExtras extends TrackingKeys {
    public static final String adminKey="isadmin";
    public static final String operatorKey="operator";
    public static final String recallMessageKey="recall_message";
    public static final String senderKey="sender";

    public MessageExtras() {
    }
}
