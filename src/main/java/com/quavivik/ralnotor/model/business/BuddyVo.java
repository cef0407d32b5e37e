package com.quavivik.ralnotor.model.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One buddy of the contact list: the user's id and names (with their pinyin for sorting and
 * search), avatar, mood and online status, and its selection state when the list picks members.
 * A row of type "more" stands for the hidden rest of a group.
 */
public class BuddyVo implements Parcelable {

    /** Selection state of a buddy in a member picker. */
    public enum BuddyType {
        Select, UnSelect, Disable
    }

    private int buddyId;
    private String userName;
    private String nickName;
    private String remark;
    private String avatar;
    private String mood;
    private String pinyin;
    private String userNamePinyin;
    private String nickNamePinyin;
    private String remarkPinyin;
    private int onLineStatus;
    private int select;
    /** Not chosen until picked (AddMemberFragment restores this state when it closes). */
    private BuddyType buddyType = BuddyType.UnSelect;
    private boolean selectable;
    private String type;
    private int charge;
    private long followTime;
    private int subjectId;
    private boolean expanded;

    public BuddyVo() {
    }

    protected BuddyVo(Parcel in) {
        buddyId = in.readInt();
        userName = in.readString();
        nickName = in.readString();
        remark = in.readString();
        avatar = in.readString();
        mood = in.readString();
        pinyin = in.readString();
        userNamePinyin = in.readString();
        nickNamePinyin = in.readString();
        remarkPinyin = in.readString();
        onLineStatus = in.readInt();
        select = in.readInt();
        int buddyTypeOrdinal = in.readInt();
        buddyType = buddyTypeOrdinal >= 0 ? BuddyType.values()[buddyTypeOrdinal] : null;
        selectable = in.readInt() != 0;
        type = in.readString();
        charge = in.readInt();
        followTime = in.readLong();
        subjectId = in.readInt();
        expanded = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(buddyId);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(remark);
        dest.writeString(avatar);
        dest.writeString(mood);
        dest.writeString(pinyin);
        dest.writeString(userNamePinyin);
        dest.writeString(nickNamePinyin);
        dest.writeString(remarkPinyin);
        dest.writeInt(onLineStatus);
        dest.writeInt(select);
        dest.writeInt(buddyType != null ? buddyType.ordinal() : -1);
        dest.writeInt(selectable ? 1 : 0);
        dest.writeString(type);
        dest.writeInt(charge);
        dest.writeLong(followTime);
        dest.writeInt(subjectId);
        dest.writeInt(expanded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BuddyVo> CREATOR = new Creator<BuddyVo>() {
        @Override
        public BuddyVo createFromParcel(Parcel in) {
            return new BuddyVo(in);
        }

        @Override
        public BuddyVo[] newArray(int size) {
            return new BuddyVo[size];
        }
    };

    public int getBuddyId() {
        return buddyId;
    }

    public void setBuddyId(int buddyId) {
        this.buddyId = buddyId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getUserNamePinyin() {
        return userNamePinyin;
    }

    public void setUserNamePinyin(String userNamePinyin) {
        this.userNamePinyin = userNamePinyin;
    }

    public String getNickNamePinyin() {
        return nickNamePinyin;
    }

    public void setNickNamePinyin(String nickNamePinyin) {
        this.nickNamePinyin = nickNamePinyin;
    }

    public String getRemarkPinyin() {
        return remarkPinyin;
    }

    public void setRemarkPinyin(String remarkPinyin) {
        this.remarkPinyin = remarkPinyin;
    }

    public int getOnLineStatus() {
        return onLineStatus;
    }

    public void setOnLineStatus(int onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public BuddyType getBuddyType() {
        return buddyType;
    }

    public void setBuddyType(BuddyType buddyType) {
        this.buddyType = buddyType;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int isCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public long getFollowTime() {
        return followTime;
    }

    public void setFollowTime(long followTime) {
        this.followTime = followTime;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
