package com.quavivik.ralnotor.bridge.router.model;

import java.io.Serializable;

/**
 * What the rich text editor holds: its title and its text.
 */
public final class RichTextEditorContent implements Serializable {
    private final String title;
    private final String content;

    public RichTextEditorContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
