package com.quavivik.ralnotor.business.tgroup.quiz.object;

/**
 * One choice of an answer card: its index, its text and how many chose it.
 */
public class ACOptionItem {
    private int id;
    private String content;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
