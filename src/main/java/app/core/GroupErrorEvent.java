/*
 * Service event that adds a group id and the failing step, written as "tgroup_id" and "error_step"
 * next to ServiceEvent's exposed fields.
 */
package app.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupErrorEvent extends ServiceEvent
{
    public GroupErrorEvent() { }

    @Expose
    @SerializedName("tgroup_id")
    int groupId;

    @Expose
    @SerializedName("error_step")
    String step;
}
