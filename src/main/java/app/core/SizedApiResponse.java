/*
 * Adds width and height to an ApiResponse extended as a raw type, so its inherited data is typed
 * as Object.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class SizedApiResponse extends ApiResponse {
    /**
     * 宽
     */
    @SerializedName("width")
    private int width;
    /**
     * 高
     */
    @SerializedName("height")
    private int height;

    /**
     * Both sizes stay 0 when absent.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
