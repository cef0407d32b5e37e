/*
 * Callbacks a send screen implements for send results, errors, retry, input checks, item count and
 * added items.
 */
package app.core;

import com.quavivik.ralnotor.personal.vo.SendVO;

public interface MessageView {

    void onMessageSend(String message, SendVO model);

    void onMessageError(String message);

    void onMessageRetry();

    boolean checkMessage(String message);

    int getDataCount();

    void addMessage(SendVO model);

}
