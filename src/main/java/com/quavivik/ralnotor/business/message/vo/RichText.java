package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RichText implements Serializable {
    private List<Integer> atUserIdList;
    private boolean atAll;
    private boolean atMe;
    private List<BaseElement> elements;

    /** The text the message shows: its elements' contents in order. */
    public String getDisplayContent() {
        StringBuilder text = new StringBuilder();
        if (elements != null) {
            for (BaseElement element : elements) {
                if (element != null && element.getContent() != null) {
                    text.append(element.getContent());
                }
            }
        }
        return text.toString();
    }

    /** Adds a piece at the end; a mention also adds its user to the mentioned users. */
    public void addElement(BaseElement element) {
        if (elements == null) {
            elements = new ArrayList<>();
        }
        elements.add(element);
        if (element instanceof AtElement) {
            if (atUserIdList == null) {
                atUserIdList = new ArrayList<>();
            }
            atUserIdList.add(((AtElement) element).getUserId());
        }
    }

    public List<Integer> getAtUserIdList() {
        return atUserIdList;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public boolean isAtMe() {
        return atMe;
    }
}
