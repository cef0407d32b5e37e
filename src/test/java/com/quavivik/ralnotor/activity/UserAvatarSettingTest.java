package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavivik.ralnotor.R;

import com.quavivik.ralnotor.photoselector.ui.CropImageActivity;
import com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.core.CcAccountStore;

/** The user's avatar (UserInfoSettingActivity) from the settings' row: picked, cropped, uploaded and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "useravatarsettingtest")
public class UserAvatarSettingTest extends AccountSettingsForTests {

    @Test
    public void aNewAvatarIsUploadedAndHandedBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfoSettingActivity info = openUserInfo();

        info.findViewById(R.id.item_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.photoselector.R.id.choose_from_gallery).performClick();
        ActivityController<PhotoSelectorActivity> selector = Robolectric.buildActivity(PhotoSelectorActivity.class,
                shadowOf(info).getNextStartedActivity()).setup();
        Intent pick = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
        shadowOf(selector.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        until(10000, () -> cropper.get().<ImageView>findViewById(com.quavivik.ralnotor.photoselector.R.id.crop_image_view)
                .getDrawable() != null);
        cropper.get().findViewById(com.quavivik.ralnotor.photoselector.R.id.text_header).performClick();
        until(10000, () -> cropper.get().isFinishing());
        shadowOf(selector.get()).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper.get()).getResultIntent());

        until(10000, () -> !TextUtils.isEmpty(CcAccountStore.getInstance().getAvatar()));
        String uploaded = server.records().find("users", "user_id", 10001).get("avatar").getAsString();
        assertEquals(uploaded, CcAccountStore.getInstance().getAvatar());
        info.findViewById(R.id.image_back).performClick();
        assertEquals(MySettingActivity.RESULT_AVATAR_UPDATED, shadowOf(info).getResultCode());
        assertEquals(uploaded, shadowOf(info).getResultIntent().getStringExtra(MySettingActivity.AVATAR_URL_KEY));
    }
}
