/*
 * Runs a BlurFilter over a bitmap with RenderScript. setFilter must be called before applyFilter,
 * because it hands the RenderScript context to the filter's init.
 */
package com.quavivik.hsutils.rsimagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

import app.core.BlurFilter;

public class RSImage {
    private RenderScript renderScript;
    private BlurFilter blurFilter;

    public RSImage(Context context) {
        renderScript = RenderScript.create(context);
    }

    public void setFilter(BlurFilter filter) {
        blurFilter = filter;
        blurFilter.init(renderScript);
    }

    public Bitmap applyFilter(Bitmap sourceBitmap) {
        // The result is written into this mutable copy, so the source bitmap's pixels are left as
        // they were.
        Bitmap ansBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

        Allocation in = Allocation.createFromBitmap(renderScript, sourceBitmap, Allocation
                .MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // The output allocation takes the input's type, so its size and element format match for
        // copyTo.
        Allocation out = Allocation.createTyped(renderScript, in.getType());
        blurFilter.apply(in, out);
        out.copyTo(ansBitmap);
        in.destroy();
        out.destroy();
        return ansBitmap;
    }
}
