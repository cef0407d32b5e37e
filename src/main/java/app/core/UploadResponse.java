package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * The log server's answer to an upload: a status code (0 when the upload was taken) and a message.
 */
public class UploadResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessCode() {
        return status == 0;
    }
}
