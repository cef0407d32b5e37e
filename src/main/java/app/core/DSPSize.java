/*
 * Integer width and height parsed from and printed as "W*H"; "300*250" yields 300 by 250, and a
 * string that does not split into exactly two parts leaves both at 0.
 */
package app.core;

import android.text.TextUtils;

public class DSPSize {

    private int width;
    private int height;

    public DSPSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public DSPSize(String sizeStr) {
        if (!TextUtils.isEmpty(sizeStr)) {
            String[] params = sizeStr.split("\\*");
            if (params != null && params.length == 2) {
                this.width = IdFormatter.parseInt(params[0]);
                this.height = IdFormatter.parseInt(params[1]);
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Prints the same form the string constructor parses.
        return width + "*" + height;
    }
}
