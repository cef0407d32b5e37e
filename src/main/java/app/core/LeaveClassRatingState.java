package app.core;

import com.quavivik.ralnotor.model.business.RatingTagInfo;

import java.util.List;

/**
 * State of the rating asked for when a class is left: whether a rating is pending, and whether the
 * class left was live, hung up or recorded.
 */
public class LeaveClassRatingState {

    private static final LeaveClassRatingState INSTANCE = new LeaveClassRatingState();

    private boolean pending;
    private boolean live;
    private boolean hang;
    private boolean recorded;
    private List<RatingTagInfo> evaluateTags;
    /**
     * Whether the user has evaluated the live class that is open; reset when its content changes.
     */
    private boolean evaluated;
    /**
     * Whether the user has watched the live class long enough to be asked for an evaluation.
     */
    private boolean reachConditionInLive;
    /**
     * The evaluate tip of the live control bar shows once.
     */
    private boolean evaluateTipEnabled = true;
    /**
     * While set, the course player keeps its orientation.
     */
    private boolean landscapeLocked;
    /**
     * Cleared when the user accepts a teacher's invitation onto the mic or video; nothing in the
     * commit reads it.
     */
    private boolean active;

    private LeaveClassRatingState() {
    }

    public static LeaveClassRatingState getInstance() {
        return INSTANCE;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * While set, a rating dialog is showing and no second one is built.
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * The screen that asked for the rating: 1 a live class, 2 recorded content, 3 a class left
     * while hung up.
     */
    public void setFrom(int from) {
        live = from == 1;
        recorded = from == 2;
        hang = from == 3;
    }

    /**
     * All rating tags of the live class, offered in its rating dialog; null until fetched.
     */
    public List<RatingTagInfo> getEvaluateTags() {
        return evaluateTags;
    }

    public void setEvaluateTags(List<RatingTagInfo> evaluateTags) {
        this.evaluateTags = evaluateTags;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isHang() {
        return hang;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setEvaluated(boolean evaluated) {
        this.evaluated = evaluated;
    }

    public boolean isEvaluatedInLive() {
        return evaluated;
    }

    public boolean isReachConditionInLive() {
        return reachConditionInLive;
    }

    public void setReachConditionInLive(boolean reachConditionInLive) {
        this.reachConditionInLive = reachConditionInLive;
    }

    public boolean canShowEvaluateTip() {
        return evaluateTipEnabled;
    }

    public void setEvaluateTipShown(boolean enabled) {
        this.evaluateTipEnabled = enabled;
    }

    public boolean isLandscapeLocked() {
        return landscapeLocked;
    }

    public void setLandscapeLocked(boolean landscapeLocked) {
        this.landscapeLocked = landscapeLocked;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
