/*
 * Holds two mutable flags, one for a first play and one for a chat origin, both false until a
 * setter changes them.
 */
package com.quavivik.ralnotor.browser;

public class BrowserExtraData {

    private boolean isFirstPlay = false;
    private boolean isFromChat = false;

    public boolean isFirstPlay() {
        return isFirstPlay;
    }

    public void setFirstPlay(boolean firstPlay) {
        isFirstPlay = firstPlay;
    }

    public boolean isFromChat() {
        return isFromChat;
    }

    public void setFromChat(boolean fromChat) {
        isFromChat = fromChat;
    }
}
