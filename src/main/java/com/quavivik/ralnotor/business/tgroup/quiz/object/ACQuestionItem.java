package com.quavivik.ralnotor.business.tgroup.quiz.object;

import java.util.List;

/**
 * The question of an answer card: its title, its choices, the right one and whether the answers are published.
 */
public class ACQuestionItem {
    private int id;
    private String title;
    private int option;
    private boolean publish;
    private List<ACOptionItem> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public List<ACOptionItem> getList() {
        return list;
    }

    public void setList(List<ACOptionItem> list) {
        this.list = list;
    }
}
