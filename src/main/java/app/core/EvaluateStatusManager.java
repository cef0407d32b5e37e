package app.core;

/**
 * Rating state of the live class just left: whether a rating is pending, the content it rates and
 * whether it was already reported.
 */
public class EvaluateStatusManager {

    private static final EvaluateStatusManager INSTANCE = new EvaluateStatusManager();

    private boolean evaluating;
    private String contentId;
    private boolean reported;
    /**
     * Whether the server says the user already rated the class.
     */
    private boolean rated;
    /**
     * Whether the rating prompt's timer runs for the live class now on screen.
     */
    private boolean popTipsEnabled;

    private EvaluateStatusManager() {
    }

    public static EvaluateStatusManager getInstance() {
        return INSTANCE;
    }

    public void setEvaluating(boolean evaluating) {
        this.evaluating = evaluating;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public void setPopTipsEnabled(boolean enabled) {
        this.popTipsEnabled = enabled;
    }
}
