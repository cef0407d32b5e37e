/*
 * Gson-mapped record holding a group's id, name and avatar. Each @SerializedName equals its field
 * name, so the Java fields can be renamed without changing the JSON keys.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class GroupInfo2 {
    @SerializedName("groupId")
    private int groupId;

    @SerializedName("name")
    private String name;

    @SerializedName("avatar")
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
