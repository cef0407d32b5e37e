package app.core;

import android.content.Context;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.ui.ImagePickerWrapperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's image picker: set up once with its look and image loader, then started with the
 * options of one pick. The picked images, or the failure, go to the callback of that start.
 */
public class ImagePicker2 {
    private static ImagePicker2 instance;

    private StyleOptions styleOptions;
    private ImageLoader imageLoader;
    private PickerOptions pickerOptions;
    private ImageScanCallback callback;

    public static synchronized ImagePicker2 getInstance() {
        if (instance == null) {
            instance = new ImagePicker2();
        }
        return instance;
    }

    public void init(StyleOptions styleOptions, ImageLoader imageLoader) {
        this.styleOptions = styleOptions;
        this.imageLoader = imageLoader;
    }

    /**
     * The options' cache directory and camera file path carry the picker's title and the text of
     * its action button (see ChatPanelPresenter).
     */
    public void start(Context context, PickerOptions options, ImageScanCallback callback) {
        this.pickerOptions = options;
        this.callback = callback;
        if (callback != null) {
            callback.onScanStart();
        }
        ImagePickerWrapperActivity.start(context, options.getCacheDirectory(), options.getCameraFilePath());
    }

    public StyleOptions getStyleOptions() {
        return styleOptions;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public PickerOptions getPickerOptions() {
        return pickerOptions;
    }

    public void setCallback(ImageScanCallback callback) {
        this.callback = callback;
    }

    public void onImagesSelected(boolean isOrigin, ArrayList<ImageItem> images) {
        if (callback != null) {
            List<ImageItem> items = images == null ? new ArrayList<ImageItem>() : images;
            callback.onScanComplete(isOrigin, items);
        }
    }

    /** A cancelled pick reports nothing: the callback has no word for it. */
    public void onCancelled() {
    }

    public void onFailed() {
        if (callback != null) {
            callback.onScanFailed();
        }
    }
}
