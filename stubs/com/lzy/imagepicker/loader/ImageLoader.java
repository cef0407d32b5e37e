// Stand-in for the ImagePicker library's loader interface (not served): how the picker shows the
// images that it lists, handed in by the app.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
