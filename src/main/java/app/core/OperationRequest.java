/*
 * Request event carrying one operation string, serialized under JSON key operation and marked
 * @Expose.
 */
package app.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OperationRequest extends ServiceEvent {
    @SerializedName("operation")
    @Expose
    String operation;
}
