package com.quavivik.ralnotor.model.business;

/**
 * A user as the user table stores it: names, avatar, gender, mood, remark and mark names with their pinyin, flowers, online status and the local and server versions of the record.
 */
public class UserInfoVo {
    private int userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String gender;
    private int flowerNumber = -1;
    private String mood;
    private boolean teacher;
    private int onLineStatus;
    private String markName;
    private String remark;
    private String pinyin;
    private String remarkPinyin;
    private long curVersion;
    private long serVersion;
    private long curVersionFull;
    private long serVersionFull;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getFlowerNumber() {
        return flowerNumber;
    }

    public void setFlowerNumber(int flowerNumber) {
        this.flowerNumber = flowerNumber;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }

    public int getOnLineStatus() {
        return onLineStatus;
    }

    public void setOnLineStatus(int onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getRemarkPinyin() {
        return remarkPinyin;
    }

    public void setRemarkPinyin(String remarkPinyin) {
        this.remarkPinyin = remarkPinyin;
    }

    public long getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(long curVersion) {
        this.curVersion = curVersion;
    }

    public long getSerVersion() {
        return serVersion;
    }

    public void setSerVersion(long serVersion) {
        this.serVersion = serVersion;
    }

    public long getCurVersionFull() {
        return curVersionFull;
    }

    public void setCurVersionFull(long curVersionFull) {
        this.curVersionFull = curVersionFull;
    }

    public long getSerVersionFull() {
        return serVersionFull;
    }

    public void setSerVersionFull(long serVersionFull) {
        this.serVersionFull = serVersionFull;
    }
}
