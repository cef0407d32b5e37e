/*
 * Collects a dialog's content (type, icon, message, subtitle, tag, progress, gravity and
 * cancelable flag) without showing anything itself. Constructors and the Res setters resolve
 * resource ids through the given Context, skipping any id of 0. Setters return this cast to the
 * caller's chosen subtype, so chains keep a subclass type. OnResultListener hands the builder back
 * with an int button value.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DialogBuilder {
    /**
     * 默认的Dialog类型
     */
    public static final int STYLE_DEFAULT = 0x0000;
    /**
     * 提示的Dialog类型
     */
    public static final int STYLE_INFO = 0x0001;
    /**
     * 错误的Dialog类型
     */
    public static final int STYLE_ERROR = 0x0002;


    private CharSequence message;
    private Drawable icon;
    private CharSequence subtitle;
    private int type;
    /**
     * Dialogs are cancelable unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private Object tag;

    /**
     * Set only by the constructors that take an icon id; stays 0 when the icon comes as a Drawable
     * or through setIconRes.
     */
    private int iconRes;
    private int progress;

    /**
     * Stays 0 unless the gravity constructor or setGravity supplies a value.
     */
    private int gravity = 0;


    public DialogBuilder(int type, Drawable icon, CharSequence message) {
        this.type = type;
        this.icon = icon;
        this.message = message;
    }

    /**
     * Message lookup uses the getText overload with a default, so a missing string resource yields
     * an empty message instead of the exception the other constructors would throw.
     */
    public DialogBuilder(Context context, int type, int iconRes, int messageRes) {
        this.type = type;

        if (iconRes != 0) {
            this.iconRes = iconRes;
            this.icon = context.getResources().getDrawable(iconRes);
        }
        if (messageRes != 0) {
            this.message = context.getResources().getText(messageRes, "");
        }
    }

    public DialogBuilder(Context context, int type, int iconRes, int messageRes, int gravity) {
        this.type = type;
        if (messageRes != 0) {
            this.message = context.getResources().getText(messageRes);
        }
        if (iconRes != 0) {
            this.iconRes = iconRes;
            this.icon = context.getResources().getDrawable(iconRes);
        }

        this.gravity = gravity;
    }

    public DialogBuilder(Context context, int type, int iconRes, CharSequence message) {
        this.type = type;
        this.message = message;

        if (iconRes != 0) {
            this.iconRes = iconRes;
            this.icon = context.getResources().getDrawable(iconRes);
        }
    }

    /**
     * Here the int is a string resource id, not the message itself; the Drawable is kept as given
     * and iconRes stays 0.
     */
    public DialogBuilder(Context context, int type, Drawable icon, int message) {
        this.type = type;
        this.icon = icon;

        if (message != 0) {
            this.message = context.getResources().getText(message);
        }
    }


    public CharSequence getMessage() {
        return this.message;
    }

    /**
     * The unchecked cast is not verified here; assigning the result to a subclass this builder is
     * not an instance of throws ClassCastException at the call site.
     */
    public <T extends DialogBuilder> T setMessageRes(Context context, int res) {
        if (res != 0) {
            this.message = context.getResources().getText(res);
        }

        return (T) this;
    }

    public <T extends DialogBuilder> T setMessage(CharSequence msg) {
        this.message = msg;

        return (T) this;
    }

    public int getType() {
        return this.type;
    }

    public <T extends DialogBuilder> T setType(int type) {
        this.type = type;

        return (T) this;
    }

    public <T extends DialogBuilder> T setTag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public Object getTag() {
        return this.tag;
    }


    /**
     * Replaces the Drawable only; getIconRes still returns the id from construction.
     */
    public <T extends DialogBuilder> T setIconRes(Context context, int res) {
        if (res != 0) {
            this.icon = context.getResources().getDrawable(res);
        }

        return (T) this;
    }

    public <T extends DialogBuilder> T setIcon(Drawable icon) {
        this.icon = icon;

        return (T) this;
    }

    public Drawable getIcon() {
        return this.icon;
    }


    public <T extends DialogBuilder> T setSubtitleRes(Context context, int res) {
        if (res != 0) {
            this.subtitle = context.getResources().getText(res);
        }

        return (T) this;
    }

    public <T extends DialogBuilder> T setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;

        return (T) this;
    }

    public CharSequence getSubtitle() {
        return this.subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }


    public <T extends DialogBuilder> T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return (T) this;
    }

    public <T extends DialogBuilder> T setGravity(int gravity) {
        this.gravity = gravity;
        return (T) this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public int getGravity() {
        return this.gravity;
    }

    /**
     * Receives the builder that produced the dialog and an int identifying the button.
     */
    public interface OnResultListener {
        void onResult(DialogBuilder builder, int button);
    }
}
