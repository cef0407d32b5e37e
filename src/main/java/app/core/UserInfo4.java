/*
 * User record handed to widgets as JSON, each field keyed by its SerializedName value: userId as
 * "id", userName as "name", and avatar under the key "avater" as spelled there.
 * WidgetEnvironmentAdapter fills only id and name.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class UserInfo4 {

    @SerializedName("id")
    private String userId;

    @SerializedName("name")
    private String userName;

    @SerializedName("avater")
    private String avatar;

    @SerializedName("nickName")
    private String nickName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
