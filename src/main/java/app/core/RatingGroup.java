package app.core;


/**
 * The ratings row of a course: which course (and business type) is rated, by whom it was made, and whether the user may rate it.
 */
public class RatingGroup extends CourseDetailItem {
    private long courseId;
    private String courseName;
    private int businessType;
    private int createUserId;
    private String description;
    private boolean canRate;
    private RatingPageState ratingState;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCanRate() {
        return canRate;
    }

    public void setCanRate(boolean canRate) {
        this.canRate = canRate;
    }

    public RatingPageState getRatingState() {
        return ratingState;
    }

    public void setRatingState(RatingPageState ratingState) {
        this.ratingState = ratingState;
    }
}
