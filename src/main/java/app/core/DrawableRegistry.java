package app.core;

import android.graphics.drawable.Drawable;

/**
 * Makes a rich text span's icons ready to draw: each takes its own size as its bounds.
 */
public final class DrawableRegistry {

    public static final DrawableRegistry INSTANCE = new DrawableRegistry();

    private DrawableRegistry() {
    }

    public void register(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
