/*
 * Contract for picking or previewing images, given a title and a list of image strings.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

public interface ImagePicker {
    void pickImages(Context context, String title, ArrayList<String> images, boolean flag);

    void previewImages(Context context, String title, ArrayList<String> images);
}
