/*
 * Full-screen dialog that shows one image in a zoomable view with a close button pinned to the
 * top-right corner. Its views are rebuilt from scratch on show, on refresh, and from
 * checkNightMode when PlayerUtils.isLandscape() differs from the value last recorded in nightMode.
 * A tap inside or outside the image, or a click on the close button, dismisses it; long presses do
 * nothing.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.OCSFullScreenDialog;
import com.quavivik.ocs.playv5.widget.OCSZoomImageView;

public class OcsImageZoomDialog extends OCSFullScreenDialog implements OCSZoomImageView.OnZoomGestureListener, View.OnClickListener{

    private FrameLayout container;
    private String imagePath;
    private boolean nightMode;

    public OcsImageZoomDialog(@NonNull Context context, String imagePath) {
        super(context);
        this.imagePath = imagePath;
        initView();
    }

    private void initView() {
        container = new FrameLayout(getContext());
        setContentView(container);
        // Applies the zoom animation style to the dialog window's show and hide transitions.
        getWindow().getAttributes().windowAnimations = R.style.ocs_dialog_image_zoom_anim;
        // Baseline for checkNightMode, so its first call rebuilds only if orientation changed
        // since construction.
        nightMode = PlayerUtils.isLandscape();
    }

    private void refreshViews(){
        if(container != null){
            // Clearing first keeps each rebuild to exactly one zoom view and one close button.
            container.removeAllViews();
        }
        OCSZoomImageView zoomImageView = createZoomImageView();
        container.addView(zoomImageView);

        ImageView closeButton = createCloseButton();
        // Added after the zoom view, so the FrameLayout draws it on top of the full-size image.
        container.addView(closeButton);

        zoomImageView.setOnInterceptView(closeButton);
    }

    public void refresh(){
        refreshViews();
    }

    public void checkNightMode(){
        boolean isLandscape = PlayerUtils.isLandscape();
        if(nightMode != isLandscape){
            refreshViews();
        }
        // Updated even when nothing was rebuilt, so each call compares against the latest
        // orientation.
        nightMode = isLandscape;
    }

    @Override
    public void show(){
        // Views are rebuilt before showing, so every show starts with a new zoom view and its
        // initial zoom.
        refreshViews();
        super.show();
    }

    private OCSZoomImageView createZoomImageView(){
        OCSZoomImageView imageView = new OCSZoomImageView(getContext().getApplicationContext());
        imageView.setBackgroundColor(Color.parseColor("#22222222"));
        ImageLoader.loadUrlNoMemoryCache(imagePath, imageView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnGestureListener(this);
        return imageView;
    }

    private ImageView createCloseButton(){
        ImageView closeButtonView = new ImageView(getContext());
        // 15 dp converted to pixels, padding the icon to enlarge its touch area.
        int padding = DensityUtils.dpToPx(getContext(), 15);
        closeButtonView.setPadding(padding,padding,padding,padding);
        closeButtonView.setImageResource(R.drawable.ocs_image_zoom_closebutton);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeButtonView.setLayoutParams(layoutParams);
        closeButtonView.setOnClickListener(this);
        return closeButtonView;
    }



    @Override
    public void onInsideTap() {
        dismiss();
    }

    @Override
    public void onLongPress2() {

    }

    @Override
    public void onOutsideTap() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
