/*
 * Handles one photo request: it opens the camera or a gallery app, sends the result through
 * CropImageActivity when needed, and reports the outcome to the PhotoPicker singleton with
 * notifySuccess, notifyError or notifyCancel before finishing. Callers start it with
 * startPickerWithCrop or its two shorthands, which pack the type, crop flag and ratio into extras.
 * Creation passes through ActivityCreateAspect. onCreatePointcut handles the intent only on first
 * creation; on re-creation it restores the state saved in onSaveInstanceState. The camera temp
 * file path must survive until onActivityResult, because it is passed on to the crop screen.
 */
package com.quavivik.ralnotor.photoselector.ui;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.photoselector.R;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.ActivityCreateAspect;
import app.core.PhotoPicker;
import app.core.PhotoIntentUtils;
import app.core.PhotoSelectorContentViewTask;
import app.core.ProviderAuthority;
import app.core.StorageUtils2;
import app.core.PhotoSelectorBundleTask;

/**
 * 用来处理拍照和打开相册选择图片业务
 */
public class PhotoSelectorActivity extends FragmentActivity {

    /**
     * The request code chooses the branch in onActivityResult. REQUEST_PICK_IMAGE leads to
     * cropping, REQUEST_PICK_FILE returns the picked file directly, and REQUEST_CROP carries the
     * cropped Uri back.
     */
    public static final int REQUEST_TAKE_PHOTO = 1101;
    public static final int REQUEST_PICK_IMAGE = 1102;
    public static final int REQUEST_CROP = 1103;
    public static final int REQUEST_RESERVED_1104 = 1104;
    public static final int REQUEST_PICK_FILE = 1105;

    /**
     * Extra keys shared by startPickerWithCrop, handleIntent and the saved-state bundle.
     */
    private static final String EXTRA_KEY_TYPE = "key_type";

    /** 是否需要剪切 */
    private static final String EXTRA_NEED_CROP = "need_crop";
    /** 剪切的宽度比例 */
    private static final String EXTRA_CROP_RATIO_X = "crop_ratio_x";
    /** 剪切的高度比例 */
    private static final String EXTRA_CROP_RATIO_Y = "crop_ratio_y";

    private static final JoinPoint.StaticPart setContentViewPart;
    private static final JoinPoint.StaticPart onCreatePart;

    /**
     * photoUri is set only in the cropping camera flow. tempUri is reassigned for each result.
     * tempFilePath is the only one of the three that is saved in the state bundle.
     */
    private Uri photoUri;
    private Uri tempUri;
    private String tempFilePath;

    /**
     * Defaults to true when the intent or saved state lacks the flag; startPicker passes false
     * explicitly.
     */
    private boolean needCrop = true;
    private int cropRatioX = 1;
    private int cropRatioY = 1;

    private static final String TAG = PhotoSelectorActivity.class.getSimpleName();
    private Handler handler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            // Same creation route as CropImageActivity. Throwables are rethrown unchanged through
            // sneakyThrow.
            ActivityCreateAspect.aspectOf().onActivityCreate(new PhotoSelectorBundleTask(new Object[]{this, savedInstanceState, Factory.makeJP(onCreatePart, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final void setContentViewPointcut(PhotoSelectorActivity _this, PhotoSelectorActivity target, int layoutId, JoinPoint joinPoint) {
        target.setContentView(layoutId);
    }

    /**
     * The layout is set through FingerRootViewAspect before anything else runs; the intent is
     * handled only after that.
     */
    public static final void onCreatePointcut(PhotoSelectorActivity _this, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        _this.superOnCreate(savedInstanceState);
        int layoutId = R.layout.cc_ps_transparent_selector;
        // setContentView 经由 FingerRootViewAspect 切面调用
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewPart, _this, _this, Conversions.intObject(layoutId));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new PhotoSelectorContentViewTask(new Object[]{_this, _this, Conversions.intObject(layoutId), contentViewJoinPoint}).linkClosureAndJoinPoint(4112));
        _this.handler = new Handler();
        // handleIntent starts the camera or gallery. Calling it again after re-creation would
        // start a second launch while the first result is still pending.
        if (savedInstanceState == null) {
            _this.handleIntent(_this.getIntent());
        } else {
            // These keys must match the ones written in onSaveInstanceState. Missing values fall
            // back to crop on and a 1:1 ratio.
            _this.tempFilePath = savedInstanceState.getString("temp_file_path");
            _this.needCrop = savedInstanceState.getBoolean(EXTRA_NEED_CROP, true);
            _this.cropRatioX = savedInstanceState.getInt(EXTRA_CROP_RATIO_X, 1);
            _this.cropRatioY = savedInstanceState.getInt(EXTRA_CROP_RATIO_Y, 1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera file path and crop settings if the activity is re-created while the
        // camera or gallery is in front.
        super.onSaveInstanceState(outState);
        outState.putString("temp_file_path", tempFilePath);
        outState.putBoolean(EXTRA_NEED_CROP, needCrop);
        outState.putInt(EXTRA_CROP_RATIO_X, cropRatioX);
        outState.putInt(EXTRA_CROP_RATIO_Y, cropRatioY);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // 0: 拍照, 其他: 从相册选择
            int keyType = intent.getIntExtra(EXTRA_KEY_TYPE, 1);
            needCrop = intent.getBooleanExtra(EXTRA_NEED_CROP, true);
            // The ratio is read only when cropping. Without cropping, the fields keep their 1:1
            // defaults.
            if (needCrop) {
                cropRatioX = intent.getIntExtra(EXTRA_CROP_RATIO_X, 1);
                cropRatioY = intent.getIntExtra(EXTRA_CROP_RATIO_Y, 1);
            }
            if (keyType == 0) {
                takePhoto();
            } else {
                pickFromGallery();
            }
        }
    }

    private void pickFromGallery() {
        try {
            // If any exception is thrown, the user gets a toast and PhotoPicker gets an error,
            // then the activity finishes. A null intent starts nothing and does not finish.
            Intent intent = PhotoIntentUtils.createGalleryIntent(this, 100);
            if (intent != null) {
                startActivityForResult(intent, needCrop ? REQUEST_PICK_IMAGE : REQUEST_PICK_FILE);
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.cc_ps_no_gallery_app, Toast.LENGTH_SHORT).show();
            PhotoPicker.getInstance().notifyError(getString(R.string.cc_ps_no_gallery_app));
            finish();
        }
    }

    /**
     * 打开相机拍照获取图片
     */
    private void takePhoto() {
        // A busy picker ends this request at once, without any notify call.
        if (PhotoPicker.getInstance().isBusy()) {
            finish();
        } else {
            if (needCrop) {
                // createTempFile adds a random part and ".jpg" after the "JPEG_" plus
                // yyyyMMdd_HHmmss prefix, so two captures within the same second still get
                // different files.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String fileName = "JPEG_" + timeStamp + "_";
                File storageDir = StorageUtils2.getImageDir(this);
                File file;
                try {
                    if (!storageDir.exists()) {
                        storageDir.mkdirs();
                    }
                    file = File.createTempFile(fileName, ".jpg", storageDir);
                    tempFilePath = file.getPath();
                    // Up to Android M the camera app receives a plain file Uri. Later versions get
                    // a FileProvider content Uri, because sharing file Uris with other apps fails
                    // there.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        photoUri = Uri.fromFile(file);
                    } else {
                        photoUri = FileProvider.getUriForFile(this, ProviderAuthority.getProviderAuthority(this), file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If createTempFile failed, photoUri stays null and the request ends with the
                // read-storage permission error.
                if (photoUri != null) {
                    Intent i = PhotoIntentUtils.createCameraIntent(this, photoUri);
                    // A camera intent that no app can handle shows a toast and reports an error; a
                    // null intent does nothing.
                    if (i != null && i.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(i, REQUEST_TAKE_PHOTO);
                    } else if (i != null) {
                        Toast.makeText(this, R.string.cc_ps_no_camera, Toast.LENGTH_SHORT).show();
                        PhotoPicker.getInstance().notifyError(getString(R.string.cc_ps_no_camera));
                        finish();
                    }
                } else {
                    PhotoPicker.getInstance().notifyError(getString(R.string.cc_ps_no_permission_read_external_storage));
                    finish();
                }
            } else {
                // Without cropping, the camera flow is handed to PhotoPicker.openCamera instead of
                // going through the temp file above.
                PhotoPicker.getInstance().openCamera(this, this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result cancels, whatever the request code. This includes the crop screen
        // finishing without a Uri, which happens when its image path is empty or missing.
        if (resultCode != Activity.RESULT_OK) {
            PhotoPicker.getInstance().notifyCancel();
            finish();
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // tempUri serves only as a non-null check here. The crop screen gets the temp file
            // path from the capture, not this Uri.
            tempUri = PhotoIntentUtils.getCropOutputUri(this);
            if (tempUri != null) {
                Intent intent = new Intent(PhotoSelectorActivity.this, CropImageActivity.class);
                intent.putExtra(CropImageActivity.EXTRA_CROP_IMAGE_PATH, tempFilePath);
                intent.putExtra(CropImageActivity.EXTRA_CROP_RATIO_X, cropRatioX);
                intent.putExtra(CropImageActivity.EXTRA_CROP_RATIO_Y, cropRatioY);
                startActivityForResult(intent, REQUEST_CROP);
            } else {
                PhotoPicker.getInstance().notifyError(getString(R.string.cc_ps_no_permission_read_external_storage));
                finish();
            }
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            tempUri = PhotoIntentUtils.getCropOutputUri(this);
            if (tempUri != null && data != null) {
                final Intent intent = new Intent(PhotoSelectorActivity.this, CropImageActivity.class);
                // The crop screen needs a file path for its exists check and the EXIF read. If
                // getPathFromUri yields nothing, that screen finishes without a result and the
                // cancel branch above reports it.
                intent.putExtra(CropImageActivity.EXTRA_CROP_IMAGE_PATH, PhotoIntentUtils.getPathFromUri(this, data.getData()));
                intent.putExtra(CropImageActivity.EXTRA_CROP_RATIO_X, cropRatioX);
                intent.putExtra(CropImageActivity.EXTRA_CROP_RATIO_Y, cropRatioY);
                startActivityForResult(intent, REQUEST_CROP);
            } else {
                PhotoPicker.getInstance().notifyError(getString(R.string.cc_ps_no_permission_read_external_storage));
                finish();
            }
        }
        if (requestCode == REQUEST_CROP) {
            // The cropped Uri's path is reported as the success value.
            tempUri = data.getData();
            PhotoPicker.getInstance().notifySuccess(tempUri.getPath());
            finish();
        }
        if (requestCode == 1000) {
            // A result for request code 1000 reports the fixed path pick_tmp_pic.jpg under
            // StorageUtils2's cache directory, without checking that the file exists.
            String path = StorageUtils2.getCacheDirPath(this) + File.separator + "pick_tmp_pic.jpg";
            PhotoPicker.getInstance().notifySuccess(path);
            finish();
        }
        if (requestCode == REQUEST_PICK_FILE) {
            // If the data is null or the file is missing, the activity finishes without notifying
            // PhotoPicker.
            if (data != null) {
                File file = PhotoIntentUtils.getFileFromUri(this, data.getData());
                if (file != null && file.exists()) {
                    // The extension check ignores case, so ".GIF" is rejected too.
                    if (file.getPath().toLowerCase(Locale.ROOT).endsWith(".gif")) {
                        PhotoPicker.getInstance().notifyError("FILE_FORMAT");
                    } else {
                        PhotoPicker.getInstance().notifySuccess(file.getPath());
                    }
                }
            }
            finish();
        }
    }

    public static void startPicker(Context context, int type) {
        // Delegation chain: startPicker turns cropping off, startPickerNeedCrop fixes the ratio at
        // 1:1, and both end in startPickerWithCrop.
        startPickerNeedCrop(context, type, false);
    }

    public static void startPickerNeedCrop(Context context, int type, boolean needCrop) {
        startPickerWithCrop(context, type, needCrop, 1, 1);
    }

    public static void startPickerWithCrop(Context context, int type, boolean needCrop, int cropRatioX, int cropRatioY) {
        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        // setFlags replaces any earlier flags, then addFlags adds the URI read grant on top of
        // NO_ANIMATION.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        intent.putExtra(EXTRA_NEED_CROP, needCrop);
        intent.putExtra(EXTRA_CROP_RATIO_X, cropRatioX);
        intent.putExtra(EXTRA_CROP_RATIO_Y, cropRatioY);
        context.startActivity(intent);
    }

    // 不包装地重新抛出异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables escape without
        // being declared.
        throw (T) thrown;
    }

    static {
        // Builds the static descriptors for the setContentView(int) call and the protected
        // onCreate(Bundle) execution, which onCreate and onCreatePointcut use.
        Factory factory = new Factory("PhotoSelectorActivity.java", PhotoSelectorActivity.class);
        setContentViewPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity", "int", "layoutResID", "", "void"), 51);
        onCreatePart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 50);
    }
}
