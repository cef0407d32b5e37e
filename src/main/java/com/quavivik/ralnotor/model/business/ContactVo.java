package com.quavivik.ralnotor.model.business;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A group of the contact list (for example the buddies, the followed users or an address book
 * section) with its buddies as children, its place among the groups, its counts and whether it
 * is shown expanded.
 */
public class ContactVo implements Parcelable {

    private int groupId;
    private String groupName;
    private int groupIndex;
    private int groupType;
    private int groupNumber;
    private int onLineNumber;
    private boolean hasMore;
    private boolean expanded;
    private List<BuddyVo> list;

    public ContactVo() {
    }

    protected ContactVo(Parcel in) {
        groupId = in.readInt();
        groupName = in.readString();
        groupIndex = in.readInt();
        groupType = in.readInt();
        groupNumber = in.readInt();
        onLineNumber = in.readInt();
        hasMore = in.readInt() != 0;
        expanded = in.readInt() != 0;
        list = in.createTypedArrayList(BuddyVo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeInt(groupIndex);
        dest.writeInt(groupType);
        dest.writeInt(groupNumber);
        dest.writeInt(onLineNumber);
        dest.writeInt(hasMore ? 1 : 0);
        dest.writeInt(expanded ? 1 : 0);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactVo> CREATOR = new Creator<ContactVo>() {
        @Override
        public ContactVo createFromParcel(Parcel in) {
            return new ContactVo(in);
        }

        @Override
        public ContactVo[] newArray(int size) {
            return new ContactVo[size];
        }
    };

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public int getOnLineNumber() {
        return onLineNumber;
    }

    public void setOnLineNumber(int onLineNumber) {
        this.onLineNumber = onLineNumber;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setIsExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<BuddyVo> getList() {
        return list;
    }

    public void setList(List<BuddyVo> list) {
        this.list = list;
    }
}
