package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lzy.imagepicker.ui.ImagePickerTest;
import com.quavivik.imageselector.ImageItem;
import com.quavivik.imageselector.R;
import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;
import com.quavivik.imageselector.SelectImagesActivity;
import com.quavivik.imageselector.view.RoundedImageView;
import com.quavivik.lamar.imageselector.CameraModule;
import com.quavivik.lamar.imageselector.PhotoBrowserModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A Lamar page's album pick shows the device's pictures and hands back the chosen paths; its camera request, with no camera app, hands back the failure. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "imageselectormodulestest")
public class ImageSelectorModulesTest {
    private final StringBuilder heard = new StringBuilder();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private ActivityController<SelectCameraOrAlbumBlankActivity> relay() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectCameraOrAlbumBlankActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SelectCameraOrAlbumBlankActivity.class, intent).setup();
    }

    @Test
    public void albumPickReachesThePage() {
        new ImageSelectorModule().selectPhotos(host, false, 9, new PhotoBrowserModule.PhotoCallback() {
            @Override
            public void onPhotosSelected(List<String> paths) {
                heard.append(paths);
            }

            @Override
            public void onError(String code, String message) {
                heard.append("error ").append(message);
            }
        });
        ActivityController<SelectCameraOrAlbumBlankActivity> relay = relay();
        Intent select = shadowOf(relay.get()).getNextStartedActivityForResult().intent;
        assertEquals(SelectImagesActivity.class.getName(), select.getComponent().getClassName());
        // the album page shows the device's pictures in its grid, each in the rounded picture view that the grid binds
        Robolectric.setupContentProvider(ImagePickerTest.MediaStoreImages.class, MediaStore.AUTHORITY);
        SelectImagesActivity album = Robolectric.buildActivity(SelectImagesActivity.class, select).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) ((ViewGroup) album.findViewById(R.id.container)).getChildAt(0);
        assertEquals(3, grid.getChildCount());
        assertTrue(grid.getChildAt(0).findViewById(R.id.image_view) instanceof RoundedImageView);

        ImageItem item = new ImageItem();
        item.originPath = "/sdcard/DCIM/a.jpg";
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        Bundle extras = new Bundle();
        extras.putSerializable("bundle_fragment_search_circle_history", picked);
        shadowOf(relay.get()).receiveResult(select, Activity.RESULT_OK, new Intent().putExtras(extras));
        assertEquals("[/sdcard/DCIM/a.jpg]", heard.toString());
    }

    @Test
    public void theAlbumTurnedKeepsOneGridAndThePick() {
        SelectImagesActivity.startForResult(host, 1, new ArrayList<ImageItem>(), 9);
        Robolectric.setupContentProvider(ImagePickerTest.MediaStoreImages.class, MediaStore.AUTHORITY);
        ActivityController<SelectImagesActivity> album = Robolectric.buildActivity(SelectImagesActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) ((ViewGroup) album.get().findViewById(R.id.container)).getChildAt(0);
        grid.getChildAt(0).findViewById(R.id.image_view).performClick();

        // turning the screen builds the page again from its saved state
        album.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewGroup) album.get().findViewById(R.id.container)).getChildCount());
        assertEquals(1, album.get().getPickedImages().size());
    }

    @Test
    public void cameraWithoutACameraAppFails() {
        new CameraSelectModule().takePhoto(host, false, new CameraModule.PhotoCallback() {
            @Override
            public void onPhotoTaken(String path) {
                heard.append(path);
            }

            @Override
            public void onError(String code, String message) {
                heard.append(code).append(' ').append(message);
            }
        });
        ActivityController<SelectCameraOrAlbumBlankActivity> relay = relay();
        assertEquals("error " + host.getString(R.string.image_selector_pic_no_camera), heard.toString());
        assertEquals(true, relay.get().isFinishing());
    }
}
