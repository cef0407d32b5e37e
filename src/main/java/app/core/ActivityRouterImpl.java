package app.core;

import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.core.activity.PhotoViewActivity;

import java.util.ArrayList;

/**
 * Opens the photo viewer on the image given as title, paging through all images. The flag of
 * pickImages says whether a long press may save the image.
 */
public class ActivityRouterImpl implements ImagePicker {

    @Override
    public void pickImages(Context context, String title, ArrayList<String> images, boolean flag) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("imgUrl", title);
        intent.putStringArrayListExtra("imgUrlArray", images);
        intent.putExtra("supportDownload", flag);
        context.startActivity(intent);
    }

    @Override
    public void previewImages(Context context, String title, ArrayList<String> images) {
        pickImages(context, title, images, true);
    }
}
