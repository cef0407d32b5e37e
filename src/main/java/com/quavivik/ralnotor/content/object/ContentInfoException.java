package com.quavivik.ralnotor.content.object;

/**
 * A content's programme info that could not be loaded (ContentInfoLoader): the server's code and message.
 */
public class ContentInfoException extends Exception {

    private final Integer code;

    public ContentInfoException(Integer code, String message) {
        super(message);
        this.code = code;
    }
}
