/*
 * Event that tells the small video window whether clicks are allowed (7) or blocked (8) for one
 * WareFragment.Type. LivePresenter.postLockSmallWindow picks the code from its locked flag.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;

import app.core.KeepModel;
import app.core.Event;

@KeepModel
public class LockSmallWindowEvent extends Event {

    public static final int SMALL_WINDOW_CLICK_ALLOW = 7;
    public static final int SMALL_WINDOW_CLICK_DISALLOW = 8;
    private WareFragment.Type type;

    public LockSmallWindowEvent(int code, WareFragment.Type type) {
        super(code);
        this.type = type;
    }

    public WareFragment.Type getType() {
        return type;
    }

    public void setType(WareFragment.Type type) {
        this.type = type;
    }
}
