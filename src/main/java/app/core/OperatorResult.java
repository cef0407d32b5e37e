/*
 * Pairs an int operator id with a message string. The SerializedName annotations give Gson the
 * JSON keys operatorId and msg, which match the field names.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class OperatorResult {
    @SerializedName("operatorId")
    private int operatorId;
    @SerializedName("msg")
    private String msg;

    public OperatorResult(int operatorId, String msg) {
        this.operatorId = operatorId;
        this.msg = msg;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
