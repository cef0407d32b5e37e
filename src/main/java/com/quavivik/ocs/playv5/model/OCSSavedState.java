package com.quavivik.ocs.playv5.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.quavivik.ocs.player.entity.OCSItemEntity;

import java.util.ArrayList;

/**
 * The player view's saved state: the lessons it plays and the page it is on. The page goes into the parcel; the
 * lessons stay with the object, as they are not parcelable.
 */
public class OCSSavedState extends View.BaseSavedState {
    public ArrayList<OCSItemEntity> items;
    public int pageIndex;

    public OCSSavedState(Parcelable superState) {
        super(superState);
    }

    private OCSSavedState(Parcel source) {
        super(source);
        pageIndex = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(pageIndex);
    }

    public static final Parcelable.Creator<OCSSavedState> CREATOR = new Parcelable.Creator<OCSSavedState>() {
        @Override
        public OCSSavedState createFromParcel(Parcel source) {
            return new OCSSavedState(source);
        }

        @Override
        public OCSSavedState[] newArray(int size) {
            return new OCSSavedState[size];
        }
    };
}
