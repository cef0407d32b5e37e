package com.quavivik.ralnotor.business.main.object;

/**
 * A red-dot notice: which entry of the app has something new to show.
 */
public class RedDotVo {

    public enum TYPE {
        FANS, LOOK_BACK, MY_SUBSCRIBE, ASSIGNMENT, TEACHER, TEACHER_ACTIVITY, HELP_FEEDBACK, SCHEDULE
    }

    private TYPE type;

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }
}
