/*
 * Shows one courseware page: an image fetched from a PptVo for a page index, a progress bar while
 * it loads, and a whiteboard view laid over it. Callers set the PptVo and call bindPosition before
 * loadImage, because bindPosition both stores the index and looks up the child views that every
 * other method uses. A failed load switches the CDN for that page and starts over. A finished load
 * reports the bitmap size through OnPptPreviewListener, and reLayoutWhiteBoard then sizes and
 * centres the whiteboard.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.business.tgroup.ppt.object.PptVo;
import com.quavivik.ralnotor.live.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.core.ImageLoaderHelper;
import app.core.Logger;

public class CoursewareView extends RelativeLayout{

    /**
     * ppt page view
     */
    private ImageView pptImageView;

    /**
     * ppt loading status view
     */
    private ProgressBar progressBar;

    /**
     * white board laid over the ppt page
     */
    private WBHolderView whiteBoardView;

    private PptVo pptVo;

    private int position;

    /**
     * Callbacks for the page at a given index: onEmptyUrl when PptVo has no image URL for it, and
     * onLoadComplete with the loaded bitmap's width and height.
     */
    public interface OnPptPreviewListener{
        void onEmptyUrl(int position);

        void onLoadComplete(int position, int width, int height);
    }

    private OnPptPreviewListener pptPreviewListener;


    public void setPptVo(PptVo pptVo) {
        this.pptVo = pptVo;
    }

    public int getPosition() {
        return position;
    }

    public void setOnPPTPreviewListener(OnPptPreviewListener pptPreviewListener){
        this.pptPreviewListener = pptPreviewListener;
    }

    public CoursewareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoursewareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindPosition(int position){
        this.position = position;

        // The constructors do not look up children, so these fields stay null until this runs; it
        // must follow inflation of the layout that contains these ids.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        pptImageView = (ImageView) findViewById(R.id.pptImageView);
        whiteBoardView = (WBHolderView) findViewById(R.id.whiteBoardView);
    }

    public void loadImage(){

        // Without a PptVo nothing happens and no listener is told.
        if(pptVo == null){
            return;
        }

        final String url = pptVo.getImageUrl(position);
        Logger.d(TAG, "ppt url = " + url);

        if(TextUtils.isEmpty(url)){
            if(pptPreviewListener != null){
                pptPreviewListener.onEmptyUrl(position);
            }
            return;
        }

        // The image view's id becomes the page index and the whiteboard is tagged with it, e.g.
        // position 3 gives id 3 and tag ppt_wb_3.
        pptImageView.setId(position);
        whiteBoardView.setTag("ppt_wb_" + position);
        ImageLoaderHelper.getImageLoader().displayImage(url, pptImageView,
                ImageLoaderHelper.getOptions().getDefaultOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

                Logger.d(TAG, "onLoadingStarted:" + position);
                // 显示progressbar
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // Each failure asks PptVo to change the CDN for this page and then re-enters
                // loadImage, which reads the URL again. The image and whiteboard are hidden and
                // the spinner stays up while the retry runs. An empty URL on a retry ends in
                // onEmptyUrl.
                Logger.d(TAG, "onLoadingFailed:" + position);
                // 设置CDN
                pptVo.changeCdn(position);
                progressBar.setVisibility(View.VISIBLE);
                pptImageView.setVisibility(View.INVISIBLE);
                whiteBoardView.setVisibility(View.INVISIBLE);
                loadImage();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                Logger.d(TAG, "onLoadingComplete:" + position);
                pptImageView.setVisibility(View.VISIBLE);
                whiteBoardView.setVisibility(View.VISIBLE);
                pptImageView.setImageBitmap(loadedImage);
                progressBar.setVisibility(View.GONE);
                if(pptPreviewListener != null){
                    // The size reported here is the bitmap's own, not the on-screen size of the
                    // image view.
                    pptPreviewListener.onLoadComplete(position, loadedImage.getWidth(), loadedImage.getHeight());
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.d(TAG, "onLoadingCancelled:" + position);
            }
        });

    }

    /**
     * Calls updateRange with the same size before resizing, then centres the whiteboard and forces
     * it visible; width and height go straight into the layout params as pixels.
     */
    public void reLayoutWhiteBoard(int width, int height){
        Logger.d(TAG, "reLayoutWhiteBoard width = " + width + ", height = " + height);
        whiteBoardView.updateRange(width, height);
        LayoutParams params = (RelativeLayout.LayoutParams) whiteBoardView
                .getLayoutParams();
        params.addRule(CENTER_IN_PARENT);
        params.width = width;
        params.height = height;
        whiteBoardView.setLayoutParams(params);
        whiteBoardView.setVisibility(View.VISIBLE);
    }

    public void clearWhiteBoard(){
        whiteBoardView.clearPainter();
    }

    /**
     * Clearing the image bitmap after destroying the painter drops this view's reference to the
     * loaded page.
     */
    public void destroy(){
        Logger.d(TAG, "destroy: position = " + position);
        whiteBoardView.destroyPainter();
        pptImageView.setImageBitmap(null);
    }

    public WBHolderView getWhiteBoardView(){
        return whiteBoardView;
    }

    private static final String TAG = "CoursewareView";

}
