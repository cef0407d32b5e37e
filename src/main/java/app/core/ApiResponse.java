/*
 * Generic form of the same reply, with data typed by T and user_id and client_key alongside.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Response by API
 */
public class ApiResponse<T> {
    /**
     * Business object.
     */
    @SerializedName("data")
    private T data;

    /**
     * The user id.
     */
    @SerializedName("user_id")
    private int userId;

    /**
     * The client key.
     */
    @SerializedName("client_key")
    private String clientKey;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Gson resolves T only from a parameterized type, such as a TypeToken or SizedApiResponseList;
     * from the raw class, data is filled as an Object.
     */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
