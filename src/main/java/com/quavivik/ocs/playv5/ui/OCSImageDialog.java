/*
 * Full-screen dialog that shows one image loaded from a URL or a local path. setImageUrl has to
 * run before show, because show starts the load with the stored value. A loading indicator covers
 * the wait, and the close button cancels the dialog.
 */
package com.quavivik.ocs.playv5.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.OCSFullScreenDialog;

import app.core.ImageLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.core.UrlUtils3;

public class OCSImageDialog extends OCSFullScreenDialog {

    private ImageView imageView;

    private ImageView closeView;

    /**
     * Holds the value passed to the image loader, already given a file scheme when the input was
     * local.
     */
    private String imageUrl;

    public OCSImageDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public void setImageUrl(String url) {
        if (!UrlUtils3.isRemoteUrl(url)) {
            imageUrl = "file://" + url;
        } else {
            imageUrl = url;
        }
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.ocs_image_dialog, null);
        setContentView(view);

        // The inflated layout must contain ImageViews with the ids iv_close and image; both casts
        // depend on that.
        closeView = (ImageView) view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        imageView = (ImageView) view.findViewById(R.id.image);
    }

    @Override
    public void show() {
        super.show();
        // Loading is shown after super.show so the dialog already exists. It is hidden once
        // the image is ready or fails to load.
        showLoading();
        loadImage();
    }

    private void loadImage() {
        ImageLoader.loadUrlWithListener(imageUrl, imageView, new RequestListener() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                              Target target, boolean isFirstResource) {
                hideLoading();
                // Returning false leaves default failure handling to the loader. The loading
                // indicator is hidden after a failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model,
                              Target target, DataSource dataSource, boolean isFirstResource) {
                hideLoading();
                // Returning false lets Glide continue and place the loaded image into imageView;
                // this callback only hides the loading indicator.
                return false;
            }
        });
    }
}
