package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

/** Plain text of a rich text message. */
public class TextElement extends BaseElement implements Serializable {

    public TextElement() {
    }

    public TextElement(String content) {
        this.content = content;
    }
}
