/*
 * Mutable model for one header in the download list, holding the key that links it to its lessons,
 * a display name, expiry text and flags. CourseDownloadExpandableAdapter reads type, validity and
 * showDesc to decide how the header and its lessons are styled.
 */
package app.core;

public class CourseGroupItem {
    public static final int TYPE_NORMAL = 0;
    /**
     * Only this type makes the adapter consult valid, expireTime and showDesc; any other value
     * renders as always valid.
     */
    public static final int TYPE_TIMED = 1;

    private String groupKey;
    private String className;
    private boolean showDesc;
    private String expireTime;
    private boolean valid;
    private int type;

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isShowDesc() {
        return showDesc;
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
