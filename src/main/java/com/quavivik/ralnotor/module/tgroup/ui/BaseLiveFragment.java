package com.quavivik.ralnotor.module.tgroup.ui;

import com.quavivik.ralnotor.uikit.AbstractFragment;

/**
 * 所有直播间界面需要继承的基类
 */
public abstract class BaseLiveFragment extends AbstractFragment
{

    /**
     * 直播间界面事件回调，默认不处理.
     */
    public void onLiveEvent(int type)
    {
    }
}
