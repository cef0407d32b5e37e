/*
 * Lets the user crop a local image and uploads the result as the account avatar. start packs the
 * image path and an optional user id into the Intent. onCreate sets up the action bar and crop
 * view, then loads the file, or finishes if the file is missing. The action button starts the crop
 * and shows a loading dialog. The save callback checks the network and the output Uri, compresses
 * the file on a background task, then calls updateAvatar and finishes. Upload results update the
 * stored UserInfo, may show a toast, log statistics events and notify
 * BaseUploadAvatarBottomSheet's static listener.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.view.BaseUploadAvatarBottomSheet;
import com.quavivik.account.view.LoginLoadingDialog;
import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.HJWebBrowserSDK;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.util.HashMap;

import app.core.BackgroundTask;
import app.core.BitmapLoadCallback;
import app.core.IdFormatter;
import app.core.ImageCompressor2;
import app.core.VolleyImageLoader;
import app.core.NetworkUtils3;
import app.core.RequestCallback;
import app.core.StatisticsManager;
import app.core.StorageUtils2;
import app.core.TaskExecutor;
import app.core.ToastUtil;
import app.core.UriLoadCallback;

/**
 * CropImageActivity
 * 图片裁剪界面
 */

public class CropImageActivity extends ActionBarActivity {
    public static final String INTENT_EXTRA_CROP_IMAGE_PATH = "intent_extra_crop_image_path";
    public static final String UID_KEY = "uid_key";
    public static final String CROPPED_IMAGE_NAME = "cropped";
    /**
     * Sent as return_code in the failure event when cropping yields no output Uri.
     */
    public static final String ERROR_CODE = "-1";
    /**
     * Scheme prefix that turns a plain path into a URL, both for the image loader and for the save
     * Uri on newer SDKs.
     */
    public static final String FILE_PREFIX = "file://";
    private CropImageView mCropImageView;
    /**
     * Static, so every instance shares it. This class never assigns it and only copies it into the
     * channel entry of statistics events.
     */
    public static String from;
    /**
     * Null or empty means the upload falls back to the logged-in account's id.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        initActionBar();
        initView();
        // Runs after initView so that mCropImageView exists when the image is loaded into it.
        handleIntentData();
    }

    private void initView() {
        mCropImageView = (CropImageView) findViewById(R.id.crop_image_view);
    }

    private void handleIntentData() {
        if (getIntent() != null) {
            userId = getIntent().getStringExtra(UID_KEY);
            String imagePath = getIntent().getStringExtra(INTENT_EXTRA_CROP_IMAGE_PATH);
            // The path comes from the extra that start sets. If the file no longer exists, the
            // screen ends with a failure toast.
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                VolleyImageLoader.with(this).load(FILE_PREFIX + imagePath, mCropImageView);
            } else {
                ToastUtil.show(this, getString(R.string.action_fail));
                finish();
            }
        } else {
            ToastUtil.show(this, getString(R.string.action_fail));
            finish();
        }

    }

    /**
     * 配置ActionBar
     */
    private void initActionBar() {
        setTitle(getString(R.string.hj_account_crop_avatar));
        setActionTxt(R.string.hj_account_crop_finished);
        setBack(R.drawable.web_browser_btn_close);
        // Styling is optional. Without ActionBarOptions, the title, action text and back icon set
        // above keep their default look.
        ActionBarOptions options = HJWebBrowserSDK.getInstance().getActionBarOptions();
        if (options != null) {
            setActionBarBackgroundColor(options.getBackgroundColor());
            setActionBarHeightByDP(options.getHeight());
            getHJActionBar().getTitleText().setTextColor(options.getTitleColor());
            getHJActionBar().getActionText().setTextColor(options.getTitleColor());
            // Uses the icon color as both the multiply and the add value of the filter to tint the
            // back icon.
            LightingColorFilter mColorFilter = new LightingColorFilter(options.getIconColor(), options.getIconColor());
            getHJActionBar().getBackIcon().setColorFilter(mColorFilter);
        }
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        if (null != mCropImageView) {
            // The crop result goes to mCropCallback and the written file goes to mSaveCallback.
            // The dialog shown next is dismissed by mCropCallback on error, or by mSaveCallback on
            // either outcome.
            mCropImageView.startCrop(createSaveUri(), mCropCallback, mSaveCallback);
        }
        LoginLoadingDialog.Instance().show(this);
    }

    public Uri createSaveUri() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(new File(StorageUtils2.getImageDir(this), CROPPED_IMAGE_NAME));
        } else {
            return Uri.parse(FILE_PREFIX + StorageUtils2.getImageDir(this) + "/" + CROPPED_IMAGE_NAME);
        }
    }

    private final BitmapLoadCallback mCropCallback = new BitmapLoadCallback() {

        @Override
        public void onSuccess(Bitmap bitmap) {
        }

        @Override
        public void onError() {
            // After a crop error the activity stays open, so the user can press the action again.
            LoginLoadingDialog.Instance().dismiss();
            ToastUtil.show(CropImageActivity.this, getResources().getString(R.string.hj_account_crop_image_fail_please_retry));
        }
    };

    private final UriLoadCallback mSaveCallback = new UriLoadCallback() {

        @Override
        public void onSuccess(Uri outputUri) {
            LoginLoadingDialog.Instance().dismiss();
            // The network is checked before the Uri, so an offline user leaves the screen without
            // any statistics event.
            if (!NetworkUtils3.isNetworkAvailable(CropImageActivity.this)) {
                ToastUtil.show(CropImageActivity.this, getResources().getString(R.string.networkIsUnavailable));
                finish();
                return;
            }
            if (outputUri == null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("result", "fail");
                map.put("return_code", ERROR_CODE);
                StatisticsManager.getInstance().onEvent(CropImageActivity.this, "account_img", map);
                ToastUtil.show(CropImageActivity.this, getResources().getString(R.string.select_picture_null));
                finish();
                return;
            }
            ToastUtil.show(CropImageActivity.this, getString(R.string.avatar_upload_ing));
            String filePath = outputUri.getPath();
            // Compression runs in onDoInBackground, and the path it returns is passed to
            // onPostExecuteForeground.
            TaskExecutor.executeTask(new BackgroundTask<String, String>(filePath) {
                @Override
                protected String onDoInBackground(String filePath) {
                    return ImageCompressor2.compressWithDefaultLimit(filePath);
                }

                @Override
                protected void onPostExecuteForeground(String compressImagePath) {
                    updateAvatar(compressImagePath);
                    // Finishes right after sending the request without waiting for the response.
                    // Results then reach the user only through toasts, statistics and the static
                    // upload listener.
                    CropImageActivity.this.finish();
                }
            });

        }

        @Override
        public void onError() {
            // Only the dialog is dismissed. The screen stays open.
            LoginLoadingDialog.Instance().dismiss();
        }
    };

    private void updateAvatar(final String filePath) {
        // Chooses the id to send. A non-empty userId is used as is. A null or empty one, as from
        // start(context, path), is replaced by the current account's id formatted by IdFormatter.
        AccountAPI.updateAvatar(TextUtils.isEmpty(userId) ? IdFormatter.format(AccountManager.instance().getUserId()) : userId, filePath, new RequestCallback() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestFinish() {
            }

            @Override
            public void onRequestSuccess(int code, String s) {
                // The response string s becomes the new avatar, and the avatar timestamp is set to
                // the current time in milliseconds. The changed UserInfo is then written back
                // through updateUserInfo.
                UserInfo userInfo = AccountManager.instance().getUserInfo();
                userInfo.setAvatarTimeStamp(String.valueOf(System.currentTimeMillis()));
                userInfo.setAvatar(s);
                AccountManager.instance().updateUserInfo(userInfo);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("result", "success");
                // A toast is shown only when no user id was passed. Otherwise the event records
                // the static from value as its channel.
                if (TextUtils.isEmpty(userId)) {
                    ToastUtil.show(CropImageActivity.this, getString(R.string.msg_modify_avatar_success));
                } else {
                    map.put("channel", from);
                }
                // Both success events are sent with the same map.
                StatisticsManager.getInstance().onEvent(CropImageActivity.class.getName(), "account_img", map);
                StatisticsManager.getInstance().onEvent(CropImageActivity.class.getName(), "signup_upload_avatar_ok", map);
                if (BaseUploadAvatarBottomSheet.imageUploadListener != null) {
                    BaseUploadAvatarBottomSheet.imageUploadListener.onChooseImage(true, s);
                }
            }

            @Override
            public void onRequestFail(int code, String rawString, Throwable err) {
                // The listener gets the raw response string in place of an avatar value.
                if (BaseUploadAvatarBottomSheet.imageUploadListener != null) {
                    BaseUploadAvatarBottomSheet.imageUploadListener.onChooseImage(false, rawString);
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("result", "fail");
                if (TextUtils.isEmpty(userId)) {
                    ToastUtil.show(CropImageActivity.this, getString(R.string.avatar_upload_fail) + "(" + code + " , " + rawString + ")");
                } else {
                    map.put("channel", from);
                }
                // The code and raw response are always recorded; the throwable is recorded only
                // when present.
                map.put("return_code", String.valueOf(code));
                map.put("raw_response", rawString);
                if (err != null) {
                    map.put("throwable_info", err.toString());
                }
                StatisticsManager.getInstance().onEvent(CropImageActivity.class.getName(), "signup_upload_avatar_error", map);
                StatisticsManager.getInstance().onEvent(CropImageActivity.class.getName(), "account_img", map);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel event is logged after the default back handling, with the static from value
        // as its channel.
        super.onBackPressed();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channel", from);
        StatisticsManager.getInstance().onEvent(CropImageActivity.class.getName(), "signup_upload_avatar_cancel", map);
    }

    public static void start(Context context, String filePath) {
        // Passes a null uid, so updateAvatar uses the logged-in account's id and shows the success
        // toast.
        start(context, filePath, null);
    }

    public static void start(Context context, String filePath, String uid) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(INTENT_EXTRA_CROP_IMAGE_PATH, filePath);
        intent.putExtra(UID_KEY, uid);
        context.startActivity(intent);
    }
}
