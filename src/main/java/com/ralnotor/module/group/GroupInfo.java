package com.ralnotor.module.group;

/**
 * A group's base info, as passed to GroupOpenObserver.onBaseInfo: id, type, modality (2 for a chat group) and open type (1 private, 2 paid).
 */
public final class GroupInfo {
    final long groupId;
    final int type;
    final int modality;
    final int openType;

    public GroupInfo(long groupId, int type, int modality, int openType) {
        this.groupId = groupId;
        this.type = type;
        this.modality = modality;
        this.openType = openType;
    }

    public int getGroupId() {
        return (int) groupId;
    }

    public int getType() {
        return type;
    }

    public int getModality() {
        return modality;
    }

    public int getOpenType() {
        return openType;
    }
}
