/*
 * Common fields of a reported service failure, which Gson writes under service, error_type, os,
 * user_acc and ver. The fields are package-private, so factories in the same package fill them
 * directly.
 */
package app.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceEvent extends BaseEvent
{
    public ServiceEvent() { }

    /**
     * Never serialized. It serves as the timeout message key, so events with equal ids are
     * cancelled together.
     */
    @Expose(serialize = false, deserialize = false)
    public int id;

    @Expose
    @SerializedName("service")
    String service;

    @Expose
    @SerializedName("error_type")
    String errorType;

    @Expose
    @SerializedName("os")
    String os;

    @Expose
    @SerializedName("user_acc")
    int userAcc;

    @Expose
    @SerializedName("ver")
    String version;
}
