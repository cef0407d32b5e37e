/*
 * Event payload that carries a group id alongside the optional raw data held by the
 * ConcurrentPublisher.Message2 base.
 */
package app.core;

import android.support.annotation.Nullable;

public final class GroupEventData extends ConcurrentPublisher.Message2 {

    private final long groupId;

    public GroupEventData(long groupId, @Nullable Object rawData) {
        super(rawData);
        this.groupId = groupId;
    }

    public final long getGroupId() {
        return groupId;
    }

}
