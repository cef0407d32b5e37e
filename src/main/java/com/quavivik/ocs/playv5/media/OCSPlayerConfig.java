/*
 * Holds the settings a player reads, as a Serializable value object with a getter and most with a
 * setter per option. The constructor seeds the MediaCodec flag from
 * PlayerUtils.isH264HardwareDecoderSupported, so hardware decoding starts on only where that check
 * passes; every other field starts from its declared value. Setters for the decoder, surface,
 * pixel format, screen-on, debug and background-play options return this and can be chained. The
 * remaining setters return void and must be called as separate statements.
 */
package com.quavivik.ocs.playv5.media;

import java.io.Serializable;

import app.core.PlayerUtils;

/**
 * 播放器配置
 */
public class OCSPlayerConfig implements Serializable {
    /**
     * Null until setAuthenticationFailureString is called; the getter returns it unchanged.
     */
    private String mAuthenticationFailureString;

    /**
     * Written by setIncludeErrorCode and read by includeErrorCode; false by default.
     */
    private boolean mShowErrorCode;

    /**
     * 是否屏幕常亮
     */
    private boolean isScreenAlwaysOn = true;
    /**
     * 是否调试模式
     */
    private boolean isDebug = false;

    /**
     * 是否单击屏幕切换控制栏显示、消失(默认双击屏幕切换播放、暂停)
     */
    private boolean mClickToToggleControl = false;

    /**
     * Starts false and is what isFeedbackOn returns.
     */
    private boolean isFeedbackOn = false;

    /**
     * 是否打开弹幕
     */
    private boolean isBarrageOn = true;

    /**
     * 是否为短视频
     */
    private boolean mShortMedia = false;

    /**
     * 是否为视频模式
     */
    private boolean isVideoMode = false;

    /**
     * 是否采用MediaCodec
     */
    private boolean isUsingMediaCodec = false;
    /**
     * 是否默认开启AutoRotate
     */
    private boolean isUsingMediaCodecAutoRotate = false;
    /**
     * 是否默认开启视频大小改变标记
     */
    private boolean isMediaCodecHandleResolutionChange = false;
    /**
     * 是否采用OpenSLES
     */
    private boolean isUsingOpenSLES = false;

    /**
     * 是否使用分离的SurfaceTextureView
     */
    private boolean isEnableDetachedSurfaceTextureView = false;
    /**
     * 像素格式
     */
    private String mPixelFormat = "";
    /**
     * 是否开启后台播放
     */
    private boolean mEnableBackgroundPlay = false;

    /**
     * 是否能使用选词功能
     */
    private boolean isSelectedWordOn = true;

    public OCSPlayerConfig() {
        // Overrides the field's false default with the device check; a later setUsingMediaCodec
        // call replaces this detected value.
        isUsingMediaCodec = PlayerUtils.isH264HardwareDecoderSupported();
    }

    /**
     * 获取是否能使用选词功能
     *
     * @return 是否能使用选词功能
     */
    public boolean isSelectedWordOn() {
        return isSelectedWordOn;
    }

    /**
     * 设置是否能使用选词功能
     *
     * @param isSelectedWordOn 是否能使用选词功能
     */
    public void setSelectedWordOn(boolean isSelectedWordOn) {
        this.isSelectedWordOn = isSelectedWordOn;
    }

    /**
     * 是否屏幕常亮
     *
     * @return 是否屏幕常亮
     */
    public boolean isScreenAlwaysOn() {
        return this.isScreenAlwaysOn;
    }

    /**
     * 是否调试模式
     *
     * @return 是否调试模式
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Reflects the constructor's hardware check unless setUsingMediaCodec has been called since.
     */
    public boolean isUsingMediaCodec() {
        return isUsingMediaCodec;
    }

    public boolean isUsingMediaCodecAutoRotate() {
        return isUsingMediaCodecAutoRotate;
    }

    public boolean isMediaCodecHandleResolutionChange() {
        return isMediaCodecHandleResolutionChange;
    }

    public boolean isUsingOpenSLES() {
        return isUsingOpenSLES;
    }

    public boolean isEnableDetachedSurfaceTextureView() {
        return isEnableDetachedSurfaceTextureView;
    }

    // 获取 pixel format
    public String getPixelFormat() {
        // Returns whatever setPixelFormat stored, with no checking of the text.
        return mPixelFormat;
    }

    /**
     * 设置屏幕常亮
     *
     * @param isScreenAlwaysOn 屏幕常亮
     * @return 配置
     */
    public OCSPlayerConfig setScreenAlwaysOn(boolean isScreenAlwaysOn) {
        this.isScreenAlwaysOn = isScreenAlwaysOn;
        // Returning this allows chains such as setScreenAlwaysOn(true).setDebug(false).
        return this;
    }

    /**
     * 设置是否采用调试模式
     *
     * @param isDebug 调试模式
     * @return 配置
     */
    public OCSPlayerConfig setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public OCSPlayerConfig setUsingMediaCodec(boolean usingMediaCodec) {
        // Replaces the value detected in the constructor, so passing true turns MediaCodec on even
        // on devices where the H.264 check failed.
        this.isUsingMediaCodec = usingMediaCodec;
        return this;
    }

    public OCSPlayerConfig setUsingMediaCodecAutoRotate(boolean usingMediaCodecAutoRotate) {
        this.isUsingMediaCodecAutoRotate = usingMediaCodecAutoRotate;
        return this;
    }

    public OCSPlayerConfig setMediaCodecHandleResolutionChange(boolean mediaCodecHandleResolutionChange) {
        this.isMediaCodecHandleResolutionChange = mediaCodecHandleResolutionChange;
        return this;
    }

    public OCSPlayerConfig setUsingOpenSLES(boolean usingOpenSLES) {
        this.isUsingOpenSLES = usingOpenSLES;
        return this;
    }

    public OCSPlayerConfig setEnableDetachedSurfaceTextureView(boolean enableDetachedSurfaceTextureView) {
        this.isEnableDetachedSurfaceTextureView = enableDetachedSurfaceTextureView;
        return this;
    }

    // 设置 pixel format
    public OCSPlayerConfig setPixelFormat(String pixelFormat) {
        // Stored as given; null is accepted here and is then returned by getPixelFormat.
        this.mPixelFormat = pixelFormat;
        return this;
    }

    public boolean isEnableBackgroundPlay() {
        return mEnableBackgroundPlay;
    }

    public OCSPlayerConfig setEnableBackgroundPlay(boolean enableBackgroundPlay) {
        this.mEnableBackgroundPlay = enableBackgroundPlay;
        return this;
    }

    public boolean isVideoMode() {
        return isVideoMode;
    }

    /**
     * 设置是否以视频模式播放
     *
     * @param isVideoMode 类型
     */
    public void setVideoMode(boolean isVideoMode) {
        // Returns void, unlike the fluent setters, so it cannot sit inside a call chain.
        this.isVideoMode = isVideoMode;
    }

    public boolean isBarrageOn() {
        return isBarrageOn;
    }

    public void setBarrageOn(boolean barrageOn) {
        isBarrageOn = barrageOn;
    }

    public boolean isClickToToggleControl() {
        return mClickToToggleControl;
    }

    /**
     * 是否单击屏幕切换控制栏显示、消失(默认双击屏幕切换播放、暂停)
     *
     * @param isSingleClickToToggleControl 单击显示或关闭控制栏
     */
    public void setClickToToggleControl(boolean isSingleClickToToggleControl) {
        // Stores the single-tap flag, which is false by default.
        this.mClickToToggleControl = isSingleClickToToggleControl;
    }

    /**
     * 是否开启反馈
     *
     * @return 是否
     */
    public boolean isFeedbackOn() {
        return isFeedbackOn;
    }

    /**
     * @param errorString 错误文本信息
     */
    public void setAuthenticationFailureString(String errorString) {
        mAuthenticationFailureString = errorString;
    }

    /**
     * @return 取得错误文本信息
     */
    public String getAuthenticationFailureString() {
        return mAuthenticationFailureString;
    }

    public void setIncludeErrorCode(boolean includeErrorCode) {
        // Sets the flag that includeErrorCode returns.
        this.mShowErrorCode = includeErrorCode;
    }

    public boolean includeErrorCode() {
        return mShowErrorCode;
    }

    /**
     * 是否为短视频
     * @return 是否为短视频
     */
    public boolean isShortMedia() {
        // Defaults to false until setShortMedia is called.
        return mShortMedia;
    }

    /**
     * 是否为短视频
     * @param shortMedia 是否为短视频
     */
    public void setShortMedia(boolean shortMedia) {
        // Returns void, so it cannot be chained with the fluent setters.
        this.mShortMedia = shortMedia;
    }
}
