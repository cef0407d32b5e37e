/*
 * Shows a list of image URLs as rows, each an ImageView with a ProgressBar. onBindViewHolder makes
 * the bar visible, starts a Glide load of the URL into the image view, and hides the bar when the
 * load either succeeds or fails. The list given to the constructor is used as it is, and a null
 * list gives zero rows.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.quavivik.ralnotor.group.R;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 讲座简介图片
 */

public class GroupSummaryPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * The initial empty ArrayList is replaced by the constructor argument, which may be null;
     * getItemCount handles that case.
     */
    private List<String> imageUrls = new ArrayList<>();
    private Context context;

    public GroupSummaryPictureAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.cc_group_item_group_summary_picutre, parent, false);
        return new PictureViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String imageUrl = imageUrls.get(position);

        final PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        final ProgressBar progressBar = pictureViewHolder.progressBar;
        // Shown on every bind because a recycled holder may still have the bar hidden from its
        // last load.
        progressBar.setVisibility(View.VISIBLE);
        // Glide.with(context) ties the load to that context's lifecycle, and into() on a reused
        // ImageView replaces that view's earlier request.
        Glide.with(context)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide goes on to update the image view as
                    // usual; they only hide the bar.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(pictureViewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder never reads it.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ProgressBar progressBar;

        public PictureViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_summary_picture);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
        }
    }
}
