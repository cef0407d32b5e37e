/*
 * Shows a single image full screen, from either a network URL or a local file path passed in the
 * launching intent. Callers use start, which puts the address under EXTRA_IMG_URL. onCreate then
 * switches to full screen, inflates the layout, binds the views and reads that extra. Network
 * addresses go to ImageLoaderHelper, while file paths are decoded on a background thread through
 * decodeBitmap and handed back to the UI thread, with the progress dialog showing meanwhile. The
 * back button ends the activity with result code 5 and the launching intent as data.
 */
package com.quavivik.ocs.playv5;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.ImageViewer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import app.core.ImageLoaderHelper;
import app.core.TimeFormatter4;

public class OCSPlayerImageActivity extends Activity {

    /**
     * Intent extra key under which start stores the image address and loadImageFromExtras reads it
     * back.
     */
    public static final String EXTRA_IMG_URL = "imgUrl";

    private ImageViewer imageViewer;
    private ImageButton backButton;
    private RelativeLayout container;
    private ProgressDialog progressDialog;
    private String imgUrl;

    /**
     * Launches the viewer for one image; imgUrl may be a network URL or a local file path, and
     * showImage decides which route it takes.
     */
    public static void start(Context context, String imgUrl) {
        Intent i = new Intent(context, OCSPlayerImageActivity.class);
        i.putExtra(EXTRA_IMG_URL, imgUrl);
        context.startActivity(i);
    }

    /**
     * Forwards straight to onCreate on the given activity with the saved state.
     */
    public static final void onCreateBody(OCSPlayerImageActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Forwards to setContentView on target with the given layout resource.
     */
    public static final void setContentViewBody(OCSPlayerImageActivity activity, OCSPlayerImageActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView adds content, or the framework
        // throws, so full screen is requested first.
        requestFullscreen();
        setContentView(R.layout.ocs_player_image_viewer);
        // Views and the progress dialog must exist before loadImageFromExtras, since showImage
        // uses both at once.
        initViews();
        loadImageFromExtras();
    }

    @Override
    protected void onDestroy() {
        // The dialog may still show over a file that is being decoded.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void requestFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void loadImageFromExtras() {
        // getExtras is null when the intent carries no extras at all; start always adds
        // EXTRA_IMG_URL, so launching through it gives a bundle here.
        Bundle bundle = getIntent().getExtras();
        imgUrl = bundle.getString(EXTRA_IMG_URL);
        showImage(imgUrl, imageViewer);
    }

    private void initViews() {
        // Created once and reused for every local-file load; it is only shown by showImage and
        // dismissed by the decode callback or onDestroy.
        progressDialog = createProgressDialog(this, "请稍候…");
        container = (RelativeLayout) findViewById(R.id.viwContainer);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        imageViewer = (ImageViewer) findViewById(R.id.imgViewer);

        backButton.setOnClickListener(backClickListener);
    }

    private void showImage(String imgUrl, ImageView imgViewer) {
        // Network URLs load asynchronously through ImageLoaderHelper. Anything else is treated as
        // a local file path and decoded on a thread of its own, with the dialog showing until the
        // image is set.
        if (TimeFormatter4.isNetworkUrl(imgUrl)) {
            ImageLoaderHelper.loadUrl(imgUrl, imgViewer);
        } else {
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread because loadImageSync blocks; a missing file gives
                    // null, which is still set on the view, so the dialog is dismissed in either
                    // case.
                    final Bitmap bitmap = decodeBitmap(imgUrl);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgViewer.setImageBitmap(bitmap);
                            progressDialog.dismiss();
                        }
                    });
                }
            }).start();
        }
    }

    public static Bitmap decodeBitmap(String path) {
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            return null;
        }

        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();

        return ImageLoader.getInstance().loadImageSync("file://" + path);
    }

    /**
     * Hands the launching intent back as the result with code 5, then finishes the activity.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent resultIntent = getIntent();
            setResult(5, resultIntent);
            finish();
        }
    };

    /**
     * Builds, but does not show, an indeterminate spinner dialog with the given message.
     */
    public static ProgressDialog createProgressDialog(Context context, CharSequence message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }

}
