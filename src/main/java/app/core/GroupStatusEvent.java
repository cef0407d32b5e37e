package app.core;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupOpenInfo;

/**
 * What happens to a group the app has open: the status (1 opened, with its result code and open info; 2 base
 * info; 3 own member info; 4 activity info; 6 close asked; 7 already open; 8 connection broken; 9 closed) and,
 * for the class workflow, the event type (1 add, 2 remove, 3 update, 4 change, 5 close) with the user and its
 * data.
 */
public class GroupStatusEvent {

    public static final int STATUS_OPEN = 1;
    public static final int STATUS_BASE_INFO = 2;
    public static final int STATUS_SELF_INFO = 3;
    public static final int STATUS_ACTIVITY = 4;
    public static final int STATUS_CLOSE_ASKED = 6;
    public static final int STATUS_READY = 7;
    public static final int STATUS_BROKEN = 8;
    public static final int STATUS_CLOSED = 9;

    private final int status;
    private final long groupId;
    private final int resultCode;
    private GroupOpenInfo groupOpenInfo;
    private GroupInfo groupInfo;
    private ActivityInfo activityInfo;

    private int eventType;
    private long userId;
    private String extra;
    private int action;
    private int mask;
    private String detail;

    public GroupStatusEvent(int status, long groupId, int resultCode) {
        this.status = status;
        this.groupId = groupId;
        this.resultCode = resultCode;
    }

    public int getStatus() {
        return status;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public GroupOpenInfo getGroupOpenInfo() {
        return groupOpenInfo;
    }

    public void setGroupOpenInfo(GroupOpenInfo groupOpenInfo) {
        this.groupOpenInfo = groupOpenInfo;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public int getEventType() {
        return eventType;
    }

    public long getUserId() {
        return userId;
    }

    public String getExtra() {
        return extra;
    }

    public int getAction() {
        return action;
    }

    public int getMask() {
        return mask;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Makes this a workflow event of the given type about the user.
     */
    public GroupStatusEvent setWorkflow(int eventType, long userId, String extra, int action, int mask, String detail) {
        this.eventType = eventType;
        this.userId = userId;
        this.extra = extra;
        this.action = action;
        this.mask = mask;
        this.detail = detail;
        return this;
    }

    @Override
    public String toString() {
        return "GroupStatusEvent{status=" + status + ", groupId=" + groupId + ", resultCode=" + resultCode
                + ", eventType=" + eventType + '}';
    }
}
