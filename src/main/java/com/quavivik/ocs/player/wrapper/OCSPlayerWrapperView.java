/*
 * Player view whose control view depends on a style value. Style 1 installs the weike ControlView
 * and sizes the video to the screen's aspect ratio; style 2 installs CcControlView; any other
 * value installs nothing here. Each constructor first takes the style from the wrapperType layout
 * attribute, and setPlayerWrapperStyle can replace it later, as the wrapper activity does from its
 * intent. setUIConfig passes the stored UI config to whichever of the two control view types is
 * installed.
 */
package com.quavivik.ocs.player.wrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.wrapper.cc.CcControlView;
import com.quavivik.ocs.player.wrapper.weike.ControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import app.core.DisplayScaler;

/**
 * OCSPlayerWrapperView，播放器view，默认实现播放控制
 */

public class OCSPlayerWrapperView extends OCSPlayerView {

    public static final int CC_STYLE = 2;

    public static final int WEIKE_STYLE = 1;

    private int playerWrapperStyle;

    public OCSPlayerWrapperView(Context context) {
        super(context);
        applyStyleAttributes(null);
    }

    public OCSPlayerWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyleAttributes(attrs);
    }

    public OCSPlayerWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyleAttributes(attrs);
    }

    public OCSPlayerWrapperView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyleAttributes(attrs);
    }

    /**
     * 从自定义属性获取播放器样式
     */
    private void applyStyleAttributes(AttributeSet attrs) {
        // When wrapperType is absent the value is -1, which matches neither style, so no control
        // view is installed at construction.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.Wrapper_PlayerView);
        int defaultValue = -1;
        int playerWrapperStyle = a.getInt(R.styleable.Wrapper_PlayerView_wrapperType, defaultValue);
        a.recycle();
        setPlayerWrapperStyle(playerWrapperStyle);
    }

    /**
     * 微课风格播放器控制
     */
    private void restartLesson() {
        setControlView(new ControlView(getContext()));
        // Posted so that the screen size is read and applied after the current message; the ratio
        // uses the full screen size, for example 1080 by 1920.
        post(new Runnable() {
            @Override
            public void run() {
                int w = DisplayScaler.getScreenWidth(getContext());
                int h = DisplayScaler.getScreenHeight(getContext());
                setAspectRatio(w, h);
            }
        });
    }

    /**
     * CC风格播放器控制
     */
    private void createControlListener() {
        setControlView(new CcControlView(getContext()));
    }

    /**
     * 设置播放器风格
     *
     * @param playerWrapperStyle 播放器风格
     */
    public void setPlayerWrapperStyle(int playerWrapperStyle) {
        // Unknown values are still stored but leave the control view alone; each call with 1 or 2
        // builds a fresh control view.
        this.playerWrapperStyle = playerWrapperStyle;
        if (playerWrapperStyle == WEIKE_STYLE) {
            restartLesson();
        } else if (playerWrapperStyle == CC_STYLE) {
            createControlListener();
        }
    }


    /**
     * 设置UI配置项目
     *
     * @param uiConfig ui配置项目
     */
    @Override
    public void setUIConfig(OCSPlayerUIConfig uiConfig) {
        super.setUIConfig(uiConfig);
        // Only the two wrapper control view types receive the config, and they get the value that
        // super.setUIConfig stored, read back through getUIConfig. A control view installed after
        // this call does not receive it, so the style must be set first.
        app.core.ControlView controlView = getControlView();
        if (controlView != null) {
            if (controlView instanceof ControlView) {
                ((ControlView) controlView).setUIConfig(getUIConfig());
            } else if(controlView instanceof CcControlView){
                ((CcControlView)controlView).setUIConfig(getUIConfig());
            }
        }
    }
}
