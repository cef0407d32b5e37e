/*
 * Pairs a content descriptor with the view that shows it. getType and getUserID read through
 * mContentInfo, so both throw NullPointerException if it is null.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;

import app.core.KeepModel;

@KeepModel
public class VideoInfo {

    public ContentInfo mContentInfo;
    public VideoView mView;

    public VideoInfo(ContentInfo contentInfo, VideoView view) {
        mContentInfo = contentInfo;
        mView = view;
    }

    public ContentInfo.Type getType(){
        return mContentInfo.type;
    }

    public int getUserID(){
        return mContentInfo.userID;
    }

}
