// Stand-in for the support RenderScript allocation (not on Maven Central): premultiplied ARGB pixels held in Java.
package android.support.v8.renderscript;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl {
        MIPMAP_NONE
    }

    private final Type type;
    /** Premultiplied ARGB, one int a pixel, row by row. */
    final int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.width * type.height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        int[] pixels = allocation.pixels;
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = Color.alpha(c);
            pixels[i] = Color.argb(a, Color.red(c) * a / 255, Color.green(c) * a / 255, Color.blue(c) * a / 255);
        }
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    /** The pixels are Java memory: there is nothing to release. */
    public void destroy() {
    }

    public void copyTo(Bitmap bitmap) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = Color.alpha(c);
            out[i] = a == 0 ? 0 : Color.argb(a, Math.min(255, Color.red(c) * 255 / a),
                    Math.min(255, Color.green(c) * 255 / a), Math.min(255, Color.blue(c) * 255 / a));
        }
        bitmap.setPixels(out, 0, type.width, 0, 0, type.width, type.height);
    }
}
