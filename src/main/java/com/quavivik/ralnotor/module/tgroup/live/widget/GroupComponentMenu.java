/*
 * A title bar for a group live screen. It inflates one layout, tints its icons and the system bars
 * for a dark or white theme, and forwards taps on its icons to a MenuCallback. Visibility comes
 * from several flags that feed one priority chain in applyVisibility. Each setter stores its flag
 * and runs the chain, and applies its own default only when the chain returns false. The view
 * needs an Activity context, because theming casts getContext() to Activity.
 */
package com.quavivik.ralnotor.module.tgroup.live.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.live.R;

import app.core.ControlListener;
import app.core.DrawableTintUtils;
import app.core.GroupServiceImpl;
import app.core.StatusBarHelper;
import app.core.ToastUtils;

public class GroupComponentMenu extends FrameLayout implements ControlListener, android.view.View.OnClickListener
{
    private View background;
    
    private View titleContainer;
    
    private View underLine;
    
    /**
     * The listener is a bare SimpleOnGestureListener whose callbacks do nothing; only the title
     * container's touch listener feeds this detector.
     */
    private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener());
    
    private ImageView backButton;
    
    private TextView titleView;
    
    private TextView addGroupText;
    
    private String title;
    
    private String subTitle;
    
    private TextView subTitleView;
    
    /**
     * Kept with title and subTitle so setThemeMode and setSubTitleShown can redraw the title
     * through updateTitle.
     */
    private int studyCount;
    
    private ImageView muteIcon;
    
    private ImageView groupContentImage;
    
    private ImageView settingIcon;
    
    private ImageView customerServiceIcon;
    
    private ImageView infoIcon;
    
    private LinearLayout settingContainer;
    
    private LinearLayout infoContainer;
    
    private MenuCallback menuCallback;
    
    /**
     * First flag checked in applyVisibility, so it hides the menu whatever the theme.
     */
    private boolean forceHidden = false;
    
    /**
     * Starts true, so before setThemeMode runs the subtitle and mute icon stay hidden and the
     * chain treats the menu as dark.
     */
    private boolean isDarkMode = true;
    
    /**
     * 是否保持可见,用于内部状态
     * <p>
     * true的时候,当isDarkMode为true的时候保持可见
     */
    private boolean keepVisible = true;
    
    /**
     * 调用者隐藏标记,由setLandscapeHidden()设置,为true的时候隐藏菜单
     */
    private boolean hiddenByCallerFlag = false;
    
    /**
     * 由setHiddenByDialog()设置,为true的时候隐藏菜单
     */
    private boolean hiddenByDialog = false;
    
    /**
     * 深色模式下是否用副标题代替标题显示
     */
    private boolean showSubTitle = false;
    
    /**
     * 当前是否为横屏
     */
    private boolean isLandscape = false;
    
    /**
     * 是否显示静音图标,仅在非深色模式下生效
     */
    private boolean muteEnabled = false;
    
    public void updateTitle(String title, String subTitle, int studyCount)
    {
        // A null or empty title keeps the stored title, while subTitle and studyCount are always
        // overwritten, even with null or zero.
        if (!TextUtils.isEmpty(title))
        {
            this.title = title;
        }
        this.subTitle = subTitle;
        this.studyCount = studyCount;
        // Example: with showSubTitle true, dark mode and subTitle "A", the view shows "A"; in
        // white mode or with an empty subTitle it shows the stored title.
        String mTitle = (showSubTitle && isDarkMode && !TextUtils.isEmpty(subTitle)) ? subTitle : this.title;
        titleView.setText(mTitle);
        if (isDarkMode)
        {
            subTitleView.setVisibility(GONE);
        }
        else
        {
            subTitleView.setVisibility(VISIBLE);
        }
        // A count of zero or less leaves subTitleView's previous text; the subTitle string itself
        // never reaches subTitleView, only the formatted count.
        if (studyCount > 0)
        {
            subTitleView.setText(getContext().getString(R.string.live_in_study, studyCount));
        }
    }
    
    public void setLiveState(boolean liveStarting, boolean isMuted)
    {
        // The setting icon and the add-group text swap places: exactly one of them is visible.
        if (liveStarting)
        {
            settingIcon.setVisibility(VISIBLE);
            addGroupText.setVisibility(GONE);
        }
        else
        {
            settingIcon.setVisibility(GONE);
            addGroupText.setVisibility(VISIBLE);
        }
        // The selected state follows isMuted whichever branch ran above.
        addGroupText.setSelected(isMuted);
    }
    
    public void setSettingVisible(boolean isVisible)
    {
        if (isVisible)
        {
            infoContainer.setVisibility(GONE);
            settingContainer.setVisibility(GONE);
        }
        else
        {
            infoContainer.setVisibility(VISIBLE);
            settingContainer.setVisibility(VISIBLE);
        }
    }
    
    public void setCustomerServiceVisible(long groupId)
    {
        GroupServiceImpl groupService = GroupServiceImpl.instance;
        // The icon shows only when the shared GroupServiceImpl instance grants this power for the
        // given group.
        boolean isEnable = groupService.hasPower(Long.valueOf(groupId), 12);
        if (isEnable)
        {
            customerServiceIcon.setVisibility(VISIBLE);
        }
        else
        {
            customerServiceIcon.setVisibility(GONE);
        }
    }
    
    /**
     * Colour sets for the two themes. Each field holds a colour resource id until parseColor
     * replaces it with the resolved colour value.
     */
    public enum Mode
    {
        DARK(R.color.live_black_50, R.color.live_menu_text_dark, R.color.live_menu_back_dark, R.color.live_menu_text_dark, R.color.live_transparent, R.color.live_white)
        ,
        WHITE(R.color.live_white, R.color.live_menu_new_back_white, R.color.live_menu_new_back_white, R.color.live_menu_text_white, R.color.live_list_divider, R.color.live_menu_tab_image_white_normal);
        
        /**
         * The flag lives on the enum constant, so each mode is resolved once per process, with the
         * first Context passed; later calls do nothing.
         */
        boolean parse = false;
        
        int mBackgroundColor;
        
        int mTextColor;
        
        int mBackColor;
        
        int mTabNormalColor;
        
        int mUnderLineColor;
        
        int mMuteIConColor;
        
        Mode(int backgroundColor, int textColor, int backColor, int tabNormalColor, int underLineColor, int muteIConColor)
        {
            this.mBackgroundColor = backgroundColor;
            this.mTextColor = textColor;
            this.mBackColor = backColor;
            this.mTabNormalColor = tabNormalColor;
            this.mUnderLineColor = underLineColor;
            this.mMuteIConColor = muteIConColor;
        }
        
        public void parseColor(Context context)
        {
            // Without this guard, already resolved colour values would be passed back to getColor
            // as resource ids.
            if (!parse)
            {
                this.mBackgroundColor = ContextCompat.getColor(context, mBackgroundColor);
                this.mUnderLineColor = ContextCompat.getColor(context, mUnderLineColor);
                this.mTextColor = ContextCompat.getColor(context, mTextColor);
                this.mBackColor = ContextCompat.getColor(context, mBackColor);
                this.mTabNormalColor = ContextCompat.getColor(context, mTabNormalColor);
                this.mMuteIConColor = ContextCompat.getColor(context, mMuteIConColor);
                parse = true;
            }
        }
    }
    
    public void setMenuCallback(MenuCallback callback)
    {
        this.menuCallback = callback;
    }
    
    @Override
    public void setThemeMode(boolean liveMode, boolean isLive)
    {
        Mode mode = liveMode ? Mode.DARK : Mode.WHITE;
        // Must come before applyMode, which reads the mode fields as finished colours.
        mode.parseColor(getContext());
        applyMode(mode);
        // The flags are set after applyMode but before applyVisibility, so the chain sees the new
        // theme. Example: liveMode true, isLive false, portrait and no hide flags make the chain
        // return false, and the menu becomes VISIBLE.
        isDarkMode = liveMode;
        keepVisible = isLive;
        if (!applyVisibility())
        {
            setVisibility(VISIBLE);
        }
        
        // Passing the stored values back keeps the text and redoes the title choice and subtitle
        // visibility for the new mode.
        updateTitle(title, subTitle, studyCount);
        // The mute icon depends on isDarkMode, so the stored request is reapplied.
        setMuteIconVisible(muteEnabled);
        // Given setInfoIconVisible's logic, the info icon ends up hidden in dark mode and shown in
        // white mode.
        setInfoIconVisible(isDarkMode);
    }
    
    /**
     * 设置深色模式下是否用副标题代替标题显示,并刷新标题
     */
    public void setSubTitleShown(boolean isShowTitle)
    {
        showSubTitle = isShowTitle;
        updateTitle(title, subTitle, studyCount);
    }
    
    private void setInfoIconVisible(boolean isVisible)
    {
        if (isVisible)
        {
            infoIcon.setVisibility(GONE);
        }
        else
        {
            infoIcon.setVisibility(VISIBLE);
        }
    }
    
    /**
     * @param forceHidden true 隐藏,false不隐藏
     */
    @Override
    public void setMenuHidden(boolean forceHidden)
    {
        this.forceHidden = forceHidden;
        if (!applyVisibility())
        {
            // The fallback runs only when forceHidden is false, since a true flag makes the chain
            // return true; it therefore sets VISIBLE.
            setVisibility(forceHidden ? GONE : VISIBLE);
        }
    }
    
    @Override
    public void onStateChanged(boolean isStart)
    {
        
    }
    
    @Override
    public void setLiveStartPending(boolean pending)
    {
        if (pending)
        {
            // A toast appears only when pending is true, a callback is set and it reports that
            // live is not starting; pending false does nothing.
            if (menuCallback != null && menuCallback.isLiveStarting() == false)
            {
                ToastUtils.makeText(getContext(), getResources().getString(R.string.live_mobile_live_start_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void onReset()
    {
        
    }
    
    /**
     * @param forceHidden true 隐藏,false不隐藏
     */
    @Override
    public void setLandscapeHidden(boolean forceHidden)
    {
        this.hiddenByCallerFlag = forceHidden;
        if (!applyVisibility())
        {
            // As with setMenuHidden, this is reached only with the flag false, so it shows the
            // menu.
            setVisibility(forceHidden ? GONE : VISIBLE);
        }
    }
    
    /**
     * @param visible 其他标记未决定可见性时,true显示,false隐藏
     */
    @Override
    public void setVisibleWhenAllowed(boolean visible)
    {
        if (!applyVisibility())
        {
            // Takes effect only in dark mode with keepVisible false, in portrait and with no hide
            // flag set.
            setVisibility(visible ? VISIBLE : GONE);
        }
    }
    
    @Override
    public void setMuteIconVisible(boolean isShow)
    {
        muteEnabled = isShow;
        // The icon is GONE in dark mode whatever isShow is; muteEnabled still records the request
        // for the next theme change.
        int visible = GONE;
        if (!isDarkMode)
        {
            if (isShow)
            {
                visible = VISIBLE;
            }
        }
        muteIcon.setVisibility(visible);
    }
    
    @Override
    public void onCountdown(long countDown)
    {
        
    }
    
    @Override
    public void onProgress(long progress)
    {
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The fallback below runs only in portrait, because landscape makes the chain return true,
        // so it sets VISIBLE.
        isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (!applyVisibility())
        {
            setVisibility(isLandscape ? GONE : VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void setHiddenByDialog(boolean hidden)
    {
        this.hiddenByDialog = hidden;
        if (!applyVisibility())
        {
            setVisibility(hidden ? GONE : VISIBLE);
        }
    }
    
    /**
     * Each constructor inflates and wires the same child views.
     */
    public GroupComponentMenu(@NonNull Context context)
    {
        super(context);
        initViews(context);
    }
    
    public GroupComponentMenu(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }
    
    public GroupComponentMenu(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    
    private void initViews(Context context)
    {
        // Inflating with a null root drops the layout root's own params; addView below gives it
        // full width and wrapped height.
        View view = LayoutInflater.from(context).inflate(R.layout.live_menu_group, null);
        background = view.findViewById(R.id.menu_bg);
        titleContainer = view.findViewById(R.id.menu_title_container);
        underLine = view.findViewById(R.id.menu_under_line);
        muteIcon = (ImageView)view.findViewById(R.id.menu_message_mute);
        backButton = (ImageView)view.findViewById(R.id.menu_back);
        titleView = (TextView)view.findViewById(R.id.menu_title);
        subTitleView = (TextView)view.findViewById(R.id.live_group_sub_title);
        addGroupText = (TextView)view.findViewById(R.id.text_add_group);
        groupContentImage = (ImageView)view.findViewById(R.id.image_group_content);
        settingIcon = (ImageView)view.findViewById(R.id.image_setting);
        customerServiceIcon = (ImageView)view.findViewById(R.id.image_customer_service);
        infoIcon = (ImageView)view.findViewById(R.id.live_group_info);
        settingContainer = (LinearLayout)view.findViewById(R.id.ll_cc_setting_container);
        infoContainer = (LinearLayout)view.findViewById(R.id.ll_cc_info_container);
        // Returning true consumes every touch on the title area, so those touches never reach
        // views beneath the menu.
        titleContainer.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // All clickable children share onClick, which tells them apart by view id.
        groupContentImage.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        customerServiceIcon.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        addGroupText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    
    private void applyMode(Mode mode)
    {
        // Each drawable is replaced by a tinted copy in the mode's colour, so calling this again
        // for the other mode re-tints the current drawable.
        groupContentImage.setImageDrawable(DrawableTintUtils.tint(groupContentImage.getDrawable(), mode.mTabNormalColor));
        settingIcon.setImageDrawable(DrawableTintUtils.tint(settingIcon.getDrawable(), mode.mTabNormalColor));
        customerServiceIcon.setImageDrawable(DrawableTintUtils.tint(customerServiceIcon.getDrawable(), mode.mTabNormalColor));
        infoIcon.setImageDrawable(DrawableTintUtils.tint(infoIcon.getDrawable(), mode.mTabNormalColor));
        
        underLine.setBackgroundColor(mode.mUnderLineColor);
        background.setBackgroundColor(mode.mBackgroundColor);
        titleView.setTextColor(mode.mTextColor);
        backButton.setImageDrawable(DrawableTintUtils.tint(backButton.getDrawable(), mode.mBackColor));
        muteIcon.setImageDrawable(DrawableTintUtils.tint(muteIcon.getDrawable(), mode.mMuteIConColor));
        // Dark mode gives a black status bar with light icons, white mode a white one with dark
        // icons; the navigation bar colour is the same in both modes.
        StatusBarHelper.setStatusBarColor2((Activity)getContext(), (mode == Mode.DARK) ? Color.BLACK : Color.WHITE);
        StatusBarHelper.setStatusBarDarkFont((Activity)getContext(), mode != Mode.DARK);
        StatusBarHelper.setNavigationBarColor2((Activity)getContext(), getResources().getColor(R.color.cc_black_color5));
        StatusBarHelper.setLightNavigationBar((Activity)getContext());
    }
    
    /**
     * 按各隐藏/显示标记设置菜单的可见性,已设置时返回true,否则返回false由调用者决定
     */
    private synchronized boolean applyVisibility()
    {
        // The first matching rule wins. Example: with hiddenByDialog set in white mode, the menu
        // is GONE, because the hide flags are checked before the theme.
        if (forceHidden)
        {
            setVisibility(GONE);
            return true;
        }
        if (hiddenByCallerFlag)
        {
            setVisibility(GONE);
            return true;
        }
        if (hiddenByDialog)
        {
            setVisibility(GONE);
            return true;
        }
        // In white mode the menu is always shown unless a hide flag is set.
        if (!isDarkMode)
        {
            setVisibility(VISIBLE);
            return true;
        }
        // Dark mode with keepVisible set stays visible even in landscape.
        if (keepVisible)
        {
            setVisibility(VISIBLE);
            return true;
        }
        if (isLandscape)
        {
            setVisibility(GONE);
            return true;
        }
        // Reached only in dark portrait with keepVisible false and no hide flag; the caller then
        // chooses.
        return false;
    }
    
    @Override
    public void onClick(View v)
    {
        // With no callback set, every tap is ignored.
        if (menuCallback == null)
        {
            return;
        }
        if (v.getId() == R.id.image_group_content)
        {
            menuCallback.onGroupContentClick();
        }
        else if (v.getId() == R.id.image_setting)
        {
            menuCallback.onSettingClick();
        }
        else if (v.getId() == R.id.live_group_info)
        {
            menuCallback.onInfoClick();
        }
        else if (v.getId() == R.id.text_add_group)
        {
            // The add-group text leads to the same callback as the setting icon.
            menuCallback.onSettingClick();
        }
        else if (v.getId() == R.id.menu_back)
        {
            menuCallback.onBackClick();
        }
        else if (v.getId() == R.id.image_customer_service)
        {
            menuCallback.onCustomerServiceClick();
        }
    }
    
    public interface MenuCallback
    {
        /**
         * 点击群内容图标
         */
        public void onGroupContentClick();
        
        /**
         * 点击设置事件
         */
        public void onSettingClick();
        
        /**
         * 点击直播间信息
         */
        public void onInfoClick();
        
        /**
         * 点击后退事件
         */
        public void onBackClick();
        
        /**
         * 点击客服按钮
         */
        public void onCustomerServiceClick();
        
        /**
         * Polled by setLiveStartPending to decide whether to show the start toast.
         */
        boolean isLiveStarting();
    }
}
