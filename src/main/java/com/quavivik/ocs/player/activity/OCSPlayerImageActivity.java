/*
 * Full-screen landscape activity that shows one image whose address comes in as an intent extra.
 * onCreate sets up the window, inflates the layout, binds the views, then loads the image.
 * Addresses recognised as URLs go to the image loader. Anything else is decoded as a local file on
 * a background thread while a progress dialog shows. The back button finishes with result code 5.
 * The two static weave helpers only forward to onCreate and setContentView.
 */
package com.quavivik.ocs.player.activity;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.ImageViewer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import app.core.TimeFormatter4;

public class OCSPlayerImageActivity extends Activity {
    private ImageViewer imageViewer;
    private String imageUrl;
    private ProgressDialog progressDialog;

    private RelativeLayout container;
    private ImageButton backButton;

    /**
     * Options for URL loads: memory and disk caching, a blank placeholder for an empty address or
     * a failed load, and RGB_565 bitmaps, which take two bytes per pixel instead of four.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageForEmptyUri(R.drawable.ocs_note_blankpic_l)
            .showImageOnFail(R.drawable.ocs_note_blankpic_l)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static final String EXTRA_IMG_URL = "imgUrl";

    /**
     * Starting the activity through here keeps the extra key in step with what loadImage reads.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, OCSPlayerImageActivity.class);
        intent.putExtra(EXTRA_IMG_URL, url);
        context.startActivity(intent);
    }

    public static final void weaveOnCreate(OCSPlayerImageActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static final void weaveSetContentView(OCSPlayerImageActivity activity, OCSPlayerImageActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws, so the
        // window is configured first.
        configureWindow();
        setContentView(R.layout.ocs_player_image_viewer);
        // 初始化视图
        initViews();
        // 加载/显示图片
        loadImage();
    }

    @Override
    protected void onDestroy() {
        // The dialog may still show over a file that is being decoded.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void loadImage() {
        // When started through launch the extras hold the address; without any extras, getExtras()
        // returns null.
        imageUrl = getIntent().getExtras().getString(EXTRA_IMG_URL);
        showImage(imageUrl, imageViewer);
    }

    OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Result code 5 and the original intent go back to a caller that used
            // startActivityForResult.
            setResult(5, getIntent());
            finish();
        }
    };

    /**
     * 初始化展示视图
     */
    private void initViews() {
        // initViews must run before loadImage, since showImage uses this dialog and the image
        // viewer.
        progressDialog = createProgressDialog(this, "请稍候…");
        container = (RelativeLayout) findViewById(R.id.viwContainer);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        imageViewer = (ImageViewer) findViewById(R.id.imgViewer);
        backButton.setOnClickListener(backClickListener);
    }

    private void showImage(String imageUrl, ImageView target) {
        // The loader must be initialised before any display or sync load, and both branches below
        // need it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // A URL loads asynchronously. Anything else is treated as a file path and decoded on a
        // thread of its own, with the dialog showing until the image is set.
        if (TimeFormatter4.isUrl(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, target, displayOptions);

        } else {
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A missing file yields null, which clears the view instead of showing an
                    // image.
                    final Bitmap bitmap = loadBitmap(imageUrl);
                    // Views and the dialog may only be touched on the UI thread, so the result is
                    // handed back there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            target.setImageBitmap(bitmap);
                            progressDialog.dismiss();
                        }
                    });
                }
            }).start();
        }

    }

    /**
     * Indeterminate, so it shows a spinner rather than a progress value; it stays hidden until
     * show is called.
     */
    public static ProgressDialog createProgressDialog(Context context, CharSequence msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * Blocks until decoding ends, so it must be called off the UI thread, as showImage does.
     */
    public static Bitmap loadBitmap(String path) {
        File imgFile = new File(path);
        if (!imgFile.exists()) {
            // 文件不存在时返回 null
            return null;
        } else {
            // Clearing both caches first means a file replaced at the same path is read again
            // rather than taken from cache; it also drops any cached URL images.
            ImageLoader.getInstance().clearDiscCache();
            ImageLoader.getInstance().clearMemoryCache();
            return ImageLoader.getInstance().loadImageSync("file://" + path);
        }
    }
}
