/*
 * Supplies the views for a brief image display layout. Each call creates a new TextView, and each
 * image cell is a single ImageView that fills both view slots of its holder. Every layout-params
 * getter returns null and getItemCount returns 0. The two createLayoutParams helpers build
 * LinearLayout params from a raw width, height and optional weight.
 */
package app.core;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;

/**
 * Layout strategy for brief image display: creates a plain text view and center-cropped image cells,
 * and leaves every layout parameter at its default.
 */
public class ImageDisplayViewFactory implements com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout.LayoutStrategy {
    
    public ImageDisplayViewFactory() {
        super();
    }
    
    /**
     * 获取textview的参数
     */
    @java.lang.Override()
    public android.widget.LinearLayout.LayoutParams getTextParams() {
        // This getter returns null, as do the row, cell, offset and size getters below, whatever
        // row and column they are given.
        return null;
    }
    
    /**
     * 获取一个图片行的参数
     */
    @java.lang.Override()
    public android.widget.LinearLayout.LayoutParams getRowParams(int row) {
        return null;
    }
    
    /**
     * 获取图片单元的参数
     */
    @java.lang.Override()
    public android.widget.LinearLayout.LayoutParams getCellParams(int row, int column) {
        return null;
    }
    
    /**
     * 获取图片与单元边缘间距大小
     */
    @java.lang.Override()
    public android.widget.LinearLayout.LayoutParams getOffsetParams(int row, int column) {
        return null;
    }
    
    /**
     * 获取图片的尺寸
     */
    @java.lang.Override()
    public android.widget.LinearLayout.LayoutParams getSizeParams(int row, int column) {
        return null;
    }
    
    /**
     * 创建文本控件
     */
    @java.lang.Override()
    public android.widget.TextView createTextView(android.content.Context context) {
        return new TextView(context);
    }
    
    /**
     * 创建一个图片单元控件
     *
     * @param index
     * 	  图片下标
     */
    @java.lang.Override()
    public com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout.ImageItemViewHolder createItemView(android.content.Context context, int index) {
        ImageView view = new ImageView(context);
        // CENTER_CROP scales the image to cover the whole cell while keeping its aspect ratio, and
        // crops whatever overflows.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The same ImageView is passed as both the first and second holder arguments, and the
        // third argument is null.
        return new GridDisplayLayout.ImageItemViewHolder(view, view, null);
    }
    
    /**
     * @return 显示图片的个数
     */
    @java.lang.Override()
    public int getItemCount() {
        // Returns 0 no matter how many images exist.
        return 0;
    }
    
    public android.widget.LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }
    
    public android.widget.LinearLayout.LayoutParams createLayoutParams(int width, int height, int weight) {
        // The int weight widens to the float weight parameter of LinearLayout.LayoutParams.
        return new LinearLayout.LayoutParams(width, height, weight);
    }
    
}
