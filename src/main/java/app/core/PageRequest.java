/*
 * Request body for one page of results, carrying user_id, client_key and page_index as Gson keys.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Page request
 */
public class PageRequest {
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

    /**
     * Current page index
     */
    @SerializedName("page_index")
    private int pageIndex;

    /**
     * userId defaults to 0 and clientKey to null; Gson omits null fields by default.
     */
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
     * An unset page index stays 0 and is still serialized, since Gson writes primitive fields.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
