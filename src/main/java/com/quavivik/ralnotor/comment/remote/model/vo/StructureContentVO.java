package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * The structured content of a post or reply: its text and the brief made from it.
 */
public class StructureContentVO implements Serializable {
    private String content;
    private String simpleContent;

    public StructureContentVO() {
    }

    public StructureContentVO(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }
}
