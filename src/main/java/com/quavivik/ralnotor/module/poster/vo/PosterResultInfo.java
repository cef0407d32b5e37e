package com.quavivik.ralnotor.module.poster.vo;

import java.io.Serializable;

/** The answer to creating or editing a poster: whether it was saved, and the poster's id. */
public class PosterResultInfo implements Serializable {
    private boolean success;
    private int posterId;

    public boolean isSuccess() {
        return success;
    }

    public int getPosterId() {
        return posterId;
    }
}
