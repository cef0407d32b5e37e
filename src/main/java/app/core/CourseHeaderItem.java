package app.core;


/**
 * The head row of a course: its name and sale terms on the detail screen; on the study screen its title, how many lessons there are and are finished, the current lesson and whether it plays.
 */
public class CourseHeaderItem extends CourseDetailItem {
    private String title;
    private String courseName;
    private String sellPoint;
    private double price;
    private boolean charge;
    private int entryCount;
    private int lessonCount;
    private int finishCount;
    private int anytimeLearnDays;
    private String effectiveEndTime;
    private int effectiveType;
    private String currentLessonName;
    private boolean playing;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public void setSellPoint(String sellPoint) {
        this.sellPoint = sellPoint;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getAnytimeLearnDays() {
        return anytimeLearnDays;
    }

    public void setAnytimeLearnDays(int anytimeLearnDays) {
        this.anytimeLearnDays = anytimeLearnDays;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public int getEffectiveType() {
        return effectiveType;
    }

    public void setEffectiveType(int effectiveType) {
        this.effectiveType = effectiveType;
    }

    public String getCurrentLessonName() {
        return currentLessonName;
    }

    public void setCurrentLessonName(String currentLessonName) {
        this.currentLessonName = currentLessonName;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
