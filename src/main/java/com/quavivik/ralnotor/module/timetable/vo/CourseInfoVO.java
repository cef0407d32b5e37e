package com.quavivik.ralnotor.module.timetable.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the timetable: its courses, whether earlier and later pages follow, and the location
 * time to send with the next request.
 */
public class CourseInfoVO implements Serializable {
    private List<CourseItem> items;
    private Long locationTime;
    private Boolean nextPage;
    private Boolean prevPage;

    public List<CourseItem> getItems() {
        return items;
    }

    public Long getLocationTime() {
        return locationTime;
    }

    public Boolean getNextPage() {
        return nextPage;
    }

    public Boolean getPrevPage() {
        return prevPage;
    }

    /**
     * One course of the timetable: the content it opens, its title, the day it stands on in the
     * time line (axisDate), its start and end, whether it was deleted, its video's state, and how
     * the list shows it (the day mark, the mark highlighted, the date and time heading its run).
     */
    public static class CourseItem implements Serializable {
        private String contentId;
        private String title;
        private String axisDate;
        private String startDate;
        private String endDate;
        private int deleteStatus;
        private VideoInfo videoInfo;
        private boolean markVisiable;
        private boolean mMarkHightLight;
        private String display_date_time;

        public String getContentId() {
            return contentId;
        }

        public String getTitle() {
            return title;
        }

        public String getAxisDate() {
            return axisDate;
        }

        public void setAxisDate(String axisDate) {
            this.axisDate = axisDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getDeleteStatus() {
            return deleteStatus;
        }

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }

        public boolean isMarkVisiable() {
            return markVisiable;
        }

        public void setMarkVisiable(boolean markVisiable) {
            this.markVisiable = markVisiable;
        }

        public boolean isMMarkHightLight() {
            return mMarkHightLight;
        }

        public void setMMarkHightLight(boolean mMarkHightLight) {
            this.mMarkHightLight = mMarkHightLight;
        }

        public String getDisplay_date_time() {
            return display_date_time;
        }

        public void setDisplay_date_time(String display_date_time) {
            this.display_date_time = display_date_time;
        }
    }

    /** A course's video: its state (2: a replay). */
    public static class VideoInfo implements Serializable {
        private Integer videoStatus;

        public Integer getVideoStatus() {
            return videoStatus;
        }
    }
}
