// Stand-in for the Aztec editor's Glide image loader (org.wordpress.aztec.glideloader, not served by Maven Central):
// each image of the content shows a grey box the width of the screen until Glide has loaded it.
package org.wordpress.aztec.glideloader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideImageLoader implements Html.ImageGetter {

    private final Context context;

    /** The flag that the callers hand in (true at each) is kept by the real loader; the stand-in needs none. */
    public GlideImageLoader(Context context, boolean flag) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        final LevelListDrawable image = new LevelListDrawable();
        image.addLevel(0, 0, new ColorDrawable(Color.LTGRAY));
        image.setBounds(0, 0, width, width / 2);
        Glide.with(context).load(source).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                image.addLevel(1, 1, resource);
                image.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                image.setLevel(1);
            }
        });
        return image;
    }
}
