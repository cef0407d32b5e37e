package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * A member of a group as the app keeps them: their card name in the group and their names.
 */
public class GroupUserVo implements Serializable {
    private long id;
    private long groupId;
    private int userId;
    private String userName;
    private String nickName;
    private String userCard;
    private IDENTITY identity;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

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

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public IDENTITY getIdentity() {
        return identity;
    }

    public void setIdentity(IDENTITY identity) {
        this.identity = identity;
    }

    /**
     * A member's role in the group, by the number the server and the member table store: 1 manager, 2 owner,
     * 3 teacher, 4 temporary manager, 5 and 6 guests, 0 an ordinary member.
     */
    public enum IDENTITY {
        MEMBER(0), MANAGER(1), OWNER(2), TEACHER(3), TEMP_MANAGER(4), GUEST(5), INVITED_GUEST(6);

        private final int value;

        IDENTITY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown number reads as an ordinary member.
         */
        public static IDENTITY fromValue(int value) {
            for (IDENTITY identity : values()) {
                if (identity.value == value) {
                    return identity;
                }
            }
            return MEMBER;
        }
    }
}
