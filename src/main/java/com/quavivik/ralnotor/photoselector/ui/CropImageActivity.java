/*
 * Shows an image in a CropImageView with a fixed aspect ratio, and returns the Uri of the saved
 * crop to whatever started it. onCreate passes a CropSetupTask closure to ActivityCreateAspect.
 * onCreatePointcut holds the creation steps: the real super.onCreate, the layout set through
 * FingerRootViewAspect, view binding, intent loading and status bar styling. The intent supplies a
 * file path and the ratio. The image is loaded through PhotoPicker's cropper and turned to match
 * its EXIF orientation. The confirm header starts the crop into PhotoIntentUtils' output Uri, and
 * the save callback either returns that Uri with RESULT_OK or re-enables the button.
 */
package com.quavivik.ralnotor.photoselector.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.photoselector.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.IOException;

import app.core.ActivityCreateAspect;
import app.core.CropFinishTask;
import app.core.CropSetupTask;
import app.core.PhotoIntentUtils;
import app.core.PhotoPicker;
import app.core.StatusBarHelper;

/**
 * <p/>
 * 用来处理剪切后返回的结果
 */
public class CropImageActivity extends FragmentActivity implements View.OnClickListener {
    private CropImageView cropImageView;
    private TextView titleView;
    private TextView confirmButton;
    private View actionBar;
    public static final String FILE_URI_PREFIX = "file:///";
    public static final String CROPPED_FILE_NAME = "cropped.jpg";

    /**
     * PhotoSelectorActivity fills these extra keys, and readIntentAndLoad reads them back.
     */
    public static final String EXTRA_CROP_IMAGE_PATH = "intent_extra_crop_image_path";
    public static final String EXTRA_CROP_RATIO_X = "intent_extra_crop_ratio_x";
    public static final String EXTRA_CROP_RATIO_Y = "intent_extra_crop_ratio_y";

    /**
     * These two join point descriptors are final statics, so the static block at the end must
     * assign them before any instance runs onCreate.
     */
    private static final JoinPoint.StaticPart setContentViewPart;
    private static final JoinPoint.StaticPart onCreatePart;

    /** 左上角的返回按钮 */
    private ImageView backButton;

    /** 剪切的宽度比例 */
    private int cropRatioX = 1;
    /** 剪切的高度比例 */
    private int cropRatioY = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            // A checked Throwable from the aspect call is rethrown unchanged through sneakyThrow.
            // The throw keyword never gets a value, because sneakyThrow throws first; it only
            // gives the catch block an ending.
            ActivityCreateAspect.aspectOf().onActivityCreate(new CropSetupTask(new Object[]{this, savedInstanceState, Factory.makeJP(onCreatePart, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The static onCreatePointcut cannot call super.onCreate itself, so this instance method
     * exposes FragmentActivity.onCreate to it.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Uses findViewById, so it has to run after the layout is set. readIntentAndLoad and onClick
     * rely on cropImageView and confirmButton being assigned here.
     */
    private void initViews() {
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        backButton = (ImageView) findViewById(R.id.image_back);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        confirmButton = (TextView) findViewById(R.id.text_header);
        actionBar = findViewById(R.id.action_bar);
        titleView.setText(getString(R.string.cc_ps_title_crop_image));
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        applyTheme();
    }

    /**
     * 设置主题
     */
    private void applyTheme() {
        // Theming happens only when a result callback is registered; otherwise the colors and back
        // icon from the layout stay as they are.
        if (PhotoPicker.getInstance().getResultCallback() != null) {
            backButton.setImageResource(PhotoPicker.getInstance().getResultCallback().getBackIconRes());
            titleView.setTextColor(PhotoPicker.getInstance().getResultCallback().getTitleTextColor());
            // A color state list, not a single color, lets the header text follow the enabled
            // state that onClick and the crop callbacks switch.
            confirmButton.setTextColor(ContextCompat.getColorStateList(this, PhotoPicker.getInstance().getResultCallback().getHeaderTextColorRes()));
            actionBar.setBackgroundColor(PhotoPicker.getInstance().getResultCallback().getActionBarColor());
        }
    }

    /**
     * A missing extra gives a ratio of 1 on that axis. The path must be non-empty and name an
     * existing file, otherwise the screen shows a toast and finishes without a result. If no
     * cropper is registered, nothing loads and the view stays empty. The cropper's onCancel and
     * onError leave the screen as it is.
     */
    private void readIntentAndLoad() {
        if (getIntent() != null) {
            cropRatioX = getIntent().getIntExtra(EXTRA_CROP_RATIO_X, 1);
            cropRatioY = getIntent().getIntExtra(EXTRA_CROP_RATIO_Y, 1);
            // The ratio is applied before the image arrives, so the crop frame already has the
            // requested shape when the bitmap is set.
            cropImageView.setCustomRatio(cropRatioX, cropRatioY);

            String imagePath = getIntent().getStringExtra(EXTRA_CROP_IMAGE_PATH);
            if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                if (PhotoPicker.getInstance().getCropper() != null) {
                    PhotoPicker.getInstance().getCropper().cropImage(FILE_URI_PREFIX + imagePath, new app.core.CropCallback() {
                        @Override
                        public void onCropped(Bitmap cropped) {
                            if (cropped != null) {
                                // The orientation is read from the file at imagePath, not from the
                                // bitmap. For example, EXIF ROTATE_90 yields 90, and the bitmap is
                                // turned 90 degrees before it is shown.
                                int rotationInDegrees = getExifRotation(imagePath);
                                if (rotationInDegrees != 0) {
                                    Bitmap rotated = rotateBitmap(cropped, rotationInDegrees);
                                    cropImageView.setImageBitmap(rotated);
                                } else {
                                    cropImageView.setImageBitmap(cropped);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            } else {
                Toast.makeText(this, getString(R.string.cc_ps_crop_action_fail), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, getString(R.string.cc_ps_crop_action_fail), Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * The result is a new bitmap with filtering on. For 90 or 270 degrees, width and height swap:
     * 4000x3000 becomes 3000x4000.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns 0 for normal orientation, for any mirrored or transposed orientation, and when the
     * EXIF data cannot be read; the IOException is only logged.
     */
    private int getExifRotation(String imgPath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Divides the longer side by its requested size using integer division. Example: 4000x3000
     * with a request of 1000x1000 gives 4000/1000 = 4. A 1000x4000 image with a request of
     * 2000x1000 uses the height and gives 4. If neither side exceeds its request, the result stays
     * 1. A request of 0 on the chosen side throws ArithmeticException.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int originalW = options.outWidth;
        int originalH = options.outHeight;
        int inSampleSize = 1;

        if (originalH > reqHeight || originalW > reqWidth) {
            int halfH = originalH;
            int halfW = originalW;
            if (halfW > halfH) {
                inSampleSize = halfW / reqWidth;
            } else {
                inSampleSize = halfH / reqHeight;
            }
        }
        return inSampleSize;
    }



    private final CropCallback cropBitmapCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {

        }

        // onClick disabled the confirm button, so it is re-enabled here to allow another try after
        // the toast.
        @Override
        public void onError() {
            confirmButton.setEnabled(true);
            Toast.makeText(CropImageActivity.this, getString(R.string.cc_ps_crop_image_fail_please_retry), Toast.LENGTH_SHORT).show();
        }
    };

    private final SaveCallback cropUriCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri contentUri) {
            // A null Uri finishes without setResult, so the caller sees RESULT_CANCELED.
            // PhotoSelectorActivity turns that into notifyCancel.
            if (contentUri == null) {
                finish();
            } else {
                confirmButton.setEnabled(true);
                Intent intent = new Intent();
                intent.setData(contentUri);
                // PhotoSelectorActivity reads this data Uri for REQUEST_CROP.
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onError() {
            // Re-enables the button without a message, so the user can press confirm again.
            confirmButton.setEnabled(true);
        }
    };


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.image_back) {
            CropImageActivity.this.finish();
        } else if (i == R.id.text_header) {
            // Checking isEnabled stops a second crop while one is running. The button stays
            // disabled until one of the two callbacks re-enables it or the activity finishes.
            if (cropImageView != null && confirmButton.isEnabled()) {
                confirmButton.setEnabled(false);
                cropImageView.startCrop(PhotoIntentUtils.getCropOutputUri(CropImageActivity.this), cropBitmapCallback, cropUriCallback);
            }
        }
    }

    /**
     * Static entry point for the content view advice; it sets the layout on target, which is the
     * same activity passed as _this.
     */
    public static final void setContentViewPointcut(CropImageActivity _this, CropImageActivity target, int layoutId, JoinPoint joinPoint) {
        target.setContentView(layoutId);
    }

    /**
     * super.onCreate has to come first, and views are bound only after the layout is set.
     * readIntentAndLoad may call finish, yet the status bar styling below still runs on that
     * instance.
     */
    public static final void onCreatePointcut(CropImageActivity _this, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        _this.superOnCreate(savedInstanceState);
        int layoutId = R.layout.cc_ps_activity_crop_picture;
        // setContentView 经由 FingerRootViewAspect 切面调用
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewPart, _this, _this, Conversions.intObject(layoutId));
        // Closure arguments travel as an Object array, so the int layout id is boxed with
        // Conversions.intObject.
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new CropFinishTask(new Object[]{_this, _this, Conversions.intObject(layoutId), contentViewJoinPoint}).linkClosureAndJoinPoint(4112));
        _this.initViews();
        _this.readIntentAndLoad();
        // The status bar is styled only on Android M and above. The default color is opaque white,
        // which is why dark status bar icons are requested.
        if (StatusBarHelper.isSdkAtLeastM()) {
            int color = Color.WHITE;
            if (PhotoPicker.getInstance().getResultCallback() != null) {
                // With a callback present, its action bar color is applied to both the status bar
                // and the navigation bar.
                color = PhotoPicker.getInstance().getResultCallback().getActionBarColor();
            }
            StatusBarHelper.setTranslucentStatus(_this);
            StatusBarHelper.setStatusBarDarkFont(_this, true);
            StatusBarHelper.setContentPaddingTop(_this, true);
            StatusBarHelper.setStatusBarColor2(_this, color);
            StatusBarHelper.setNavigationBarColor2(_this, color);
            StatusBarHelper.setLightNavigationBar(_this);
        }
    }

    // 不包装地重新抛出异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables pass through
        // without a throws clause or wrapping.
        throw (T) thrown;
    }

    static {
        // The descriptors record a public call to setContentView(int) and the execution of the
        // protected onCreate(Bundle); the "1" and "4" strings are the java.lang.reflect.Modifier
        // flags for public and protected.
        Factory factory = new Factory("CropImageActivity.java", CropImageActivity.class);
        setContentViewPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.photoselector.ui.CropImageActivity", "int", "layoutResID", "", "void"), 53);
        onCreatePart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.photoselector.ui.CropImageActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 52);
    }

}
