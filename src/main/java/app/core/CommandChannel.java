/*
 * Declares a channel keyed by the int codes 1 through 18, each named by one constant: a value of
 * any type is sent under a code, and SuccessCallback subscribers are added or removed for each
 * code.
 */
package app.core;

public interface CommandChannel {
    int CODE_THREE = 3;

    int CODE_ELEVEN = 11;

    int CODE_NINE = 9;

    int CODE_FOUR = 4;

    int CODE_FOURTEEN = 14;

    int CODE_ONE = 1;

    int CODE_TWELVE = 12;

    int CODE_FIFTEEN = 15;

    int CODE_SIXTEEN = 16;

    int CODE_FIVE = 5;

    int CODE_TWO = 2;

    int CODE_SEVEN = 7;

    int CODE_EIGHT = 8;

    int CODE_SIX = 6;

    int CODE_THIRTEEN = 13;

    int CODE_TEN = 10;

    int CODE_SEVENTEEN = 17;

    int CODE_EIGHTEEN = 18;
    <T extends Object> void sendValue(int code, T value);

    void subscribeCode(int code, SuccessCallback<?> callback);

    void unsubscribeCode(int code, SuccessCallback<?> observer);
}
