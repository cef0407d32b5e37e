package com.quavivik.ralnotor.module.timetable.vo;

import java.io.Serializable;

/**
 * The body of a timetable page request: the day it starts from (null for today), the direction
 * (next: later courses, else earlier ones), the page size, the offset in that direction and the
 * location time that the server handed back on the last page (0 before the first).
 */
public class CourseVO implements Serializable {
    private String date;
    private boolean next;
    private int limit;
    private long locationTime;
    private int start;

    public void setDate(String date) {
        this.date = date;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
