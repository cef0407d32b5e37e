/*
 * Request event carrying a group id under JSON key tgroup_id, marked @Expose so Gson includes it.
 */
package app.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupMemberRequest extends ServiceEvent {
    @SerializedName("tgroup_id")
    @Expose
    int groupId;
}
