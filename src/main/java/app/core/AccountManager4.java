package app.core;

/**
 * State of the rating asked for when a class is left: whether a rating is pending, and whether the
 * class left was live, hung up or recorded.
 */
public class AccountManager4 {

    private static final AccountManager4 INSTANCE = new AccountManager4();

    private boolean pending;
    private boolean live;
    private boolean hang;
    private boolean recorded;
    /**
     * While set, the course player keeps its orientation.
     */
    private boolean landscapeLocked;

    private AccountManager4() {
    }

    public static AccountManager4 getInstance() {
        return INSTANCE;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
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

    public boolean isLandscapeLocked() {
        return landscapeLocked;
    }

    public void setLandscapeLocked(boolean landscapeLocked) {
        this.landscapeLocked = landscapeLocked;
    }
}
