/*
 * Fills a grid image cell from brief data through the image callback interface. onItemClick loads
 * the item's source into the cell image, writes the brief's total image count through a format
 * string and shows that count only when it is at least one; a null item gets a square placeholder
 * instead. onExtraClick tints the image background from two integers. Each view, and the context,
 * is checked for null before use.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;

public final class TopicBriefDisplayListenerImpl implements BriefImageDisplayLayout.ImageClickListener {

  /**
   * Drawable shown when onItemClick receives no item data.
   */
  private final int PLACEHOLDER_IMAGE_RESOURCE = R.drawable.cc_core_default_holder_square;

  @Override
  public void onItemClick(GridDisplayLayout.ImageItemViewHolder gridImageItemView,
                     BriefImageItemVO data,
                     BriefVO briefVO) {
    if (data != null) {
      if (gridImageItemView != null) {
        ImageView imageView = gridImageItemView.getImageView();
        if (imageView != null) {
          ImageViewExtKt2.displayImage(imageView, (Object) data.getSrc());
        }
      }
      if (gridImageItemView != null) {
        TextView countView = gridImageItemView.getCountView();
        if (countView != null) {
          Context context = null;
          View container = gridImageItemView.getView();
          if (container != null) context = container.getContext();
          // The context comes from the cell's root view; without one, the count text is set to
          // null, and a null brief passes null as the format argument.
          String value = context != null ? context.getString(R.string.cc_comment_format_image_total,
              briefVO != null ? briefVO.getImageTotalCount() : null) : null;
          countView.setText(value);
        }
      }
      if (gridImageItemView != null) {
        TextView countView = gridImageItemView.getCountView();
        if (countView != null) {
          // A null brief counts as zero, so the count view becomes GONE; a total of 3 makes it
          // VISIBLE.
          int totalCount = briefVO != null ? briefVO.getImageTotalCount() : 0;
          countView.setVisibility(totalCount >= 1 ? View.VISIBLE : View.GONE);
        }
      }
    } else {
      if (gridImageItemView != null) {
        ImageView imageView = gridImageItemView.getImageView();
        if (imageView != null) {
          imageView.setImageResource(PLACEHOLDER_IMAGE_RESOURCE);
        }
      }
    }
  }

  @Override
  public void onExtraClick(GridDisplayLayout.ImageItemViewHolder gridImageItemView,
                      int red,
                      int green) {
    if (gridImageItemView != null) {
      ImageView imageView = gridImageItemView.getImageView();
      if (imageView != null) {
        // Each channel is a multiple of the two inputs; red 1 and green 2 give rgb(60, 160, 150).
        imageView.setBackgroundColor(Color.rgb(60 * red, 80 * green, 50 * (red + green)));
      }
    }
  }

}
