/*
 * Declares two asynchronous calls, each taking a channel and a long user id and answering through
 * a String callback.
 */
package app.core;

public interface BalanceService {

    void getBalance(
            String channel, long userId, ResponseCallback<String> callback
    );

    void withdrawBalance(
            String channel, long userId, ResponseCallback<String> callback
    );
}
