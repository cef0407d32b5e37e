/*
 * Sends a value of any type under an int type, and adds or removes SuccessCallback listeners for
 * each type.
 */
package app.core;

public interface CodeDispatcher {
    int TYPE_TWO = 2;
    int CODE_ONE = 1;

    int TYPE_THREE = 3;

    int TYPE_FOUR = 4;

   <T extends Object> void sendCodeValue(int type, T value);

    void removeListener(int type, SuccessCallback<?> callback);

    void addListener(int type, SuccessCallback<?> callback);
}
