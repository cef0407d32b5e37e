/*
 * Request event carrying a group id, sent under JSON key tgroup_id and marked @Expose for Gson.
 */
package app.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupInfoRequest extends ServiceEvent {
    @SerializedName("tgroup_id")
    @Expose
    int groupId;
}
