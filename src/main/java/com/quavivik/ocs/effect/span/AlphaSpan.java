/*
 * Sets the paint alpha for the text it covers. It can be written to a Parcel and rebuilt from one,
 * so it can be passed between components.
 */
package com.quavivik.ocs.effect.span;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class AlphaSpan extends CharacterStyle implements UpdateAppearance,Parcelable {
    private int mAlpha = 0;

    public AlphaSpan(int alpha) {
        mAlpha = alpha;
    }

    public int getAlpha() {
        return mAlpha;
    }

    public void setAlpha(int mAlpha) {
        this.mAlpha = mAlpha;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // The value goes to the paint as is, with no clamping, so callers should keep it within
        // the paint's 0 to 255 alpha range.
        tp.setAlpha(mAlpha);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the alpha is written, and the Parcel constructor reads exactly one int back, so the
        // two must change together if a field is added.
        dest.writeInt(mAlpha);
    }

    protected AlphaSpan(Parcel in) {
        this.mAlpha = in.readInt();
    }

    public static final Creator<AlphaSpan> CREATOR = new Creator<AlphaSpan>() {
        @Override
        public AlphaSpan createFromParcel(Parcel source) {
            return new AlphaSpan(source);
        }

        @Override
        public AlphaSpan[] newArray(int size) {
            return new AlphaSpan[size];
        }
    };
}
