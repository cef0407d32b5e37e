/*
 * Holds a content item's display fields (title, description, avatar URL), paging and position
 * counters, a mode, raw content and optional group statistics, and answers yes/no questions about
 * them. The predicates read separate fields: isNone reads status, isStarted and isFinished read
 * category, isLevelValid reads level, and isChargeable reads the attached group info. Setting one
 * field therefore never changes the answer of a predicate built on another.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.business.group.object.GroupStatBaseInfo;

public class ContentInfoHolder {

    /**
     * Numeric codes compared against status and level; each holds the plain integer it is named
     * after.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    private static final int STATE_FOUR = 4;
    private static final int STATE_FIVE = 5;
    private static final int STATE_SIX = 6;

    /**
     * Codes compared against category; they share values with the codes above but are kept apart
     * for the category checks.
     */
    private static final int STATE_ONE_ALT = 1;
    private static final int STATE_TWO_ALT = 2;
    private static final int STATE_FOUR_ALT = 4;

    private int mode;
    private String content;
    private GroupStatBaseInfo groupInfo;

    private String title;
    private String description;
    private String avatarUrl;

    private int status;

    private int offset;
    private int limit;
    private int total;
    private int position;
    private int category;
    private int count;
    private int level;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public GroupStatBaseInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupStatBaseInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * False whenever no group info has been set, so a holder without group statistics is never
     * reported as chargeable.
     */
    public boolean isChargeable() {
        return groupInfo != null && groupInfo.isCharge();
    }

    /**
     * True for a status of 0, which is also the value of a freshly built holder.
     */
    public boolean isNone() {
        return status == STATE_NONE;
    }

    /**
     * Finished means category 4, so a holder left at the default category 0 is not finished.
     */
    public boolean isFinished() {
        return category == STATE_FOUR_ALT;
    }

    /**
     * Started means category 1; any other category, including the default 0 and the finished code
     * 4, is not started.
     */
    public boolean isStarted() {
        return category == STATE_ONE_ALT;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a new holder reports empty; one non-empty
     * field among the three makes this false.
     */
    public boolean isEmptyInfo() {
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(description);
    }

    /**
     * Accepts only levels 0 through 4; for example 5 or -1 returns false, while an unset level of
     * 0 passes.
     */
    public boolean isLevelValid() {
        return level == STATE_NONE || level == STATE_ONE || level == STATE_TWO || level == STATE_THREE
                || level == STATE_FOUR;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
