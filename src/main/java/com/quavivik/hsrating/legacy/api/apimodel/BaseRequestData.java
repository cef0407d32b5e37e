/*
 * Gson-mapped base for response data: a trace id, start and end timestamps kept as strings, a
 * numeric status and a message. It implements the code and message accessors of AbsRequestData by
 * mapping them to the "status" and "message" JSON keys.
 */
package com.quavivik.hsrating.legacy.api.apimodel;

import com.google.gson.annotations.SerializedName;
import com.quavivik.interfaces.http.hj.AbsRequestData;

public class BaseRequestData extends AbsRequestData {

    private static final long serialVersionUID = 9158665957446768147L;

    @SerializedName("traceid")
    private String mTraceId;

    @SerializedName("startTimestamp")
    private String mStartTimeStamp;

    @SerializedName("endTimestamp")
    private String mEndTimeStamp;

    @SerializedName("status")
    private int mCode;

    @SerializedName("message")
    private String mMessage;

    /**
     * Defaults are empty strings and a code of -1. When Gson builds the object through this
     * constructor, keys missing from the JSON keep these values instead of null, and the code
     * stays -1 unless "status" is present.
     */
    public BaseRequestData() {
        mTraceId = "";
        mStartTimeStamp = "";
        mEndTimeStamp = "";
        mCode = -1;
        mMessage = "";
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setTraceId(String traceId) {
        mTraceId = traceId;
    }

    public String getStartTimeStamp() {
        return mStartTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        mStartTimeStamp = startTimeStamp;
    }

    public String getEndTimeStamp() {
        return mEndTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        mEndTimeStamp = endTimeStamp;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public void setCode(int requestCode) {
        mCode = requestCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(String requestMessage) {
        mMessage = requestMessage;
    }
}
