package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

/**
 * A chat emoji: the code that stands for it in a message's text, and the name of its drawable.
 */
public class ChatEmojiVO implements Serializable {
    private String code;
    private String res_code;

    public ChatEmojiVO(String code, String res_code) {
        this.code = code;
        this.res_code = res_code;
    }

    public String getCode() {
        return code;
    }

    public String getRes_code() {
        return res_code;
    }
}
