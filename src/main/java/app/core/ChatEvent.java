/*
 * Chat event payload whose exposed fields are written by BaseEvent.toJson2 under lowercase keys
 * such as "groupid" and "private". The boxed types let a field stay null, and Gson leaves null
 * fields out by default.
 */
package app.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatEvent extends BaseEvent
{
    @Expose
    @SerializedName("groupid")
    public Long groupId;

    @Expose
    @SerializedName("private")
    public Integer chatMode;

    @Expose
    @SerializedName("userid")
    public Long userId;

    @Expose
    @SerializedName("playeruserid")
    public Long playUserId;

    @Expose
    @SerializedName("sentuserid")
    public Integer sender;

    @Expose
    @SerializedName("ear")
    public Integer ear;
}
