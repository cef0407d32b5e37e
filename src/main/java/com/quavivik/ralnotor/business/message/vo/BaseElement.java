package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

/** One piece of a rich text message; content is the text it shows. */
public class BaseElement implements Serializable {
    protected String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
