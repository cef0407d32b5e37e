package com.quavivik.ralnotor.photoselector.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.ralnotor.photoselector.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.core.PhotoPicker;
import app.core.PhotoSelectCallback;

/**
 * The choose dialog leads to the album; the picked file comes back to the caller, or on to the crop screen. The app's
 * start (MainApplication's CoreInitializer) sets the picker's image loader and cropper up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "photopickertest")
public class PhotoPickerTest {
    private final StringBuilder results = new StringBuilder();
    private Activity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ActivityController<PhotoSelectorActivity> chooseFromAlbum(boolean needCrop) {
        return choose(R.id.choose_from_gallery, needCrop);
    }

    private ActivityController<PhotoSelectorActivity> choose(int button, boolean needCrop) {
        PhotoPicker.getInstance().showChooseDialog(host, needCrop, 3, 2, new PhotoSelectCallback() {
            @Override
            public void onSuccess(String photoPath) {
                results.append("ok:").append(photoPath);
            }

            @Override
            public void onError(String errorMsg) {
                results.append("error:").append(errorMsg);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoSelectorActivity.class, started).setup();
    }

    private static File image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void albumPickWithoutCropHandsBackTheFileAndRefusesGif() throws IOException {
        ActivityController<PhotoSelectorActivity> selector = chooseFromAlbum(false);
        Intent pick = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = image("a.jpg");
        shadowOf(selector.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("ok:" + photo.getPath(), results.toString());
        assertTrue(selector.get().isFinishing());

        results.setLength(0);
        selector = chooseFromAlbum(false);
        pick = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
        shadowOf(selector.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("b.gif"))));
        assertEquals("error:FILE_FORMAT", results.toString());

        results.setLength(0);
        selector = chooseFromAlbum(false);
        pick = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
        shadowOf(selector.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("C.GIF"))));
        assertEquals("error:FILE_FORMAT", results.toString());
    }

    /** The album's pick of the photo, on to the crop screen, which is started. */
    private Intent pickForCrop(ActivityController<PhotoSelectorActivity> selector, File photo) {
        Intent pick = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
        shadowOf(selector.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getPath(), crop.getStringExtra(CropImageActivity.EXTRA_CROP_IMAGE_PATH));
        assertEquals(3, crop.getIntExtra(CropImageActivity.EXTRA_CROP_RATIO_X, 0));
        assertEquals(2, crop.getIntExtra(CropImageActivity.EXTRA_CROP_RATIO_Y, 0));
        return crop;
    }

    @Test
    public void croppedPhotoComesBackToTheCaller() throws Exception {
        ActivityController<PhotoSelectorActivity> selector = chooseFromAlbum(true);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent crop = pickForCrop(selector, photo);

        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        until(3000, () -> cropper.get().<ImageView>findViewById(R.id.crop_image_view).getDrawable() != null);
        cropper.get().findViewById(R.id.text_header).performClick();
        until(3000, () -> cropper.get().isFinishing());
        Intent cropped = shadowOf(cropper.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper.get()).getResultCode());

        shadowOf(selector.get()).receiveResult(crop, Activity.RESULT_OK, cropped);
        assertTrue(results.toString(), results.toString().startsWith("ok:"));
        assertTrue(new File(results.substring(3)).length() > 0);
    }

    @Test
    public void aPhotoTakenWithTheCameraGoesOnToTheCropScreen() throws Exception {
        // the device's camera app
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<PhotoSelectorActivity> selector = choose(R.id.take_photo, true);
        Intent capture = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the screen turned while the camera is open: the selector is made again and waits for the same photo
        shadowOf(selector.get()).clearNextStartedActivities();
        selector.recreate();
        assertNull(shadowOf(selector.get()).getNextStartedActivityForResult());
        shadowOf(selector.get()).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getStringExtra(CropImageActivity.EXTRA_CROP_IMAGE_PATH).endsWith(".jpg"));
    }

    @Test
    public void albumPickWithCropOpensTheCropScreenWithTheRatio() throws Exception {
        ActivityController<PhotoSelectorActivity> selector = chooseFromAlbum(true);
        Intent crop = pickForCrop(selector, image("c.jpg"));
        // no cropper: nothing loads into the crop view (a load finishing before the tap would race the failure)
        PhotoPicker.getInstance().setCropper(null);

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        View confirm = cropper.findViewById(R.id.text_header);
        confirm.performClick();
        // the crop runs on its own thread and answers on the main looper
        until(3000, confirm::isEnabled);
        // nothing was loaded into the crop view: the crop fails and the button is back for a retry
        assertTrue(confirm.isEnabled());
        assertEquals(cropper.getString(R.string.cc_ps_crop_image_fail_please_retry), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cropper).getResultIntent());
    }
}
