package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * A subscribed course or weike in the feed list: what its row shows and the state of the user's study.
 */
public class CourseInfo {

    @SerializedName("courseId")
    private long courseId;

    @SerializedName("courseName")
    private String courseName;

    @SerializedName("coverUrl")
    private String coverUrl;

    @SerializedName("createUserId")
    private long createUserId;

    @SerializedName("lastLessonName")
    private String lastLessonName;

    @SerializedName("lastUpdatedTime")
    private long lastUpdatedTime;

    @SerializedName("hasUpdate")
    private boolean hasUpdate;

    /** Share of the course studied, 0 to 1. */
    @SerializedName("scheduleRate")
    private double scheduleRate;

    @SerializedName("charged")
    private boolean charged;

    /** Days left until a charged course expires; negative once it has expired. */
    @SerializedName("remainDays")
    private int remainDays;

    @SerializedName("invalidTime")
    private String invalidTime;

    public long getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public String getLastLessonName() {
        return lastLessonName;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public double getScheduleRate() {
        return scheduleRate;
    }

    public boolean isCharged() {
        return charged;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public String getInvalidTime() {
        return invalidTime;
    }
}
