/*
 * Holds a token string, an img string and an optional Bitmap, and can travel both through Java
 * serialization and as a Parcelable. In either form only the two strings are carried: the Parcel
 * writer and the Parcel constructor handle token and img, and the custom writeObject writes the
 * bitmap field as null.
 */
package com.quavivik.account.api.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MaskCode implements Serializable, Parcelable {

    private String token;
    private String img;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Returns this, so calls can be chained, as in new MaskCode().setBitmap(b).
     */
    public MaskCode setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }

    private Bitmap mBitmap;

    /**
     * The bitmap is written as null, so a serialized copy read back has a null bitmap.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("token", token);
        fields.put("img", img);
        fields.put("mBitmap", null);
        out.writeFields();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, token first and then img; swapping one
        // side would swap the two values on read.
        dest.writeString(this.token);
        dest.writeString(this.img);
    }

    public MaskCode() {
    }

    /**
     * mBitmap is not read here, so a copy rebuilt from a Parcel always has a null bitmap.
     */
    protected MaskCode(Parcel in) {
        this.token = in.readString();
        this.img = in.readString();
    }

    public static final Creator<MaskCode> CREATOR = new Creator<MaskCode>() {
        @Override
        public MaskCode createFromParcel(Parcel source) {
            return new MaskCode(source);
        }

        @Override
        public MaskCode[] newArray(int size) {
            return new MaskCode[size];
        }
    };
}
