/*
 * Carries an API reply with untyped data plus user_id and client_key, mapped by Gson through the
 * SerializedName keys.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Response by API
 *
 */
public class ApiObjectResponse {
    /**
     * Business object.
     */
    @SerializedName("data")
    private Object data;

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
     * Gson fills an Object field with maps, lists, strings, doubles or booleans, so callers must
     * convert the result themselves.
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
