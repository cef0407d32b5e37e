/*
 * Width and height pair that can be parsed from or printed as a "W*H" string.
 */
package app.core;

import android.text.TextUtils;

/**
 * @描述：　尺寸
 */
public class DSPDimension {

    private int width;

    private int height;

    public DSPDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Splits on a literal asterisk: "320*50" gives 320 by 50, while "320*" or "1*2*3" do not give
     * two parts and leave both fields at 0.
     */
    public DSPDimension(String sizeStr) {
        if (!TextUtils.isEmpty(sizeStr)) {
            String[] params = sizeStr.split("\\*");
            if (params != null && params.length == 2) {
                this.width = IdFormatter.parseInt(params[0]);
                this.height = IdFormatter.parseInt(params[1]);
            }
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {

        return width;
    }

    @Override
    public String toString() {
        return width + "*" + height;
    }
}
