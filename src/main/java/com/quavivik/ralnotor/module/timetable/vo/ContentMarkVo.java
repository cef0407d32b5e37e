package com.quavivik.ralnotor.module.timetable.vo;

import java.io.Serializable;
import java.util.List;

/** How many courses each day of a span holds, for the calendar's marks. */
public class ContentMarkVo implements Serializable {
    private List<DayMark> items;

    public List<DayMark> getItems() {
        return items;
    }

    /** A day ("yyyy-MM-dd") and the number of its courses. */
    public static class DayMark implements Serializable {
        private String date;
        private Integer contentNum;

        public String getDate() {
            return date;
        }

        public Integer getContentNum() {
            return contentNum;
        }
    }
}
